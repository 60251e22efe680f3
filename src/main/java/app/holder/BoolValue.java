/*
 * Keeps a boolean given to the public constructor, and getValue returns it; no member of the class
 * changes it afterwards.
 */
package app.holder;

/**
 * 定义了一个名为BoolValue的类，用于封装一个布尔值。
 * 这个类非常简单，它有一个布尔类型的私有字段value，用于存储布尔值。
 * 通过构造函数初始化这个字段，并提供了一个公共方法getValue来获取这个值。
 */
public class BoolValue {
    private boolean value;
    
    // 构造函数，用于初始化BoolValue对象的值。
    public BoolValue(boolean value) {
        this.value = value;
    }

    // 获取BoolValue对象的值。
    public boolean getValue() {
        return value;
    }
}
