package types;

import java.util.ArrayList;
import java.util.List;

import section.SectionConfig;

/**
 * Row type to config; row types are given in order, the next free one being size.
 */
public class TypeMap {
    public int size;
    private final List<SectionConfig> configs = new ArrayList<>();

    public void put(int type, SectionConfig config) {
        configs.add(type, config);
        size = configs.size();
    }

    public SectionConfig get(int type) {
        return configs.get(type);
    }
}
