package delegates;

import types.TypeMap;

/**
 * The row types of a multi-type list: which config shows each row type.
 */
public class TypeManager {
    public final TypeMap typeMap = new TypeMap();
}
