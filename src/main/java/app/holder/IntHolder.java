/*
 * Holds an immutable int: the final field is set once by the private constructor that create
 * calls, and getValue returns it.
 */
package app.holder;

/**
 * IntHolder类是一个简单的整数包装类，用于将整数值封装在对象中。
 * 通过工厂方法create创建IntHolder的实例。
 */
public class IntHolder {
    private final int value;

    // 私有构造函数，用于封装整数值
    private IntHolder(int value) {
        this.value = value;
    }

    // 工厂方法，用于创建IntHolder实例
    public static IntHolder create(int value) {
        return new IntHolder(value);
    }

    // 获取封装的整数值
    public int getValue() {
        return value;
    }
}
