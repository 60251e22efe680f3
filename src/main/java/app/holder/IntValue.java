/*
 * Keeps an int passed to the public constructor; with no setter, getValue returns that same value
 * every time.
 */
package app.holder;

/**
 * IntValue类表示一个整数值，提供了获取该值的方法。
 * 主要功能是封装一个整型数据，以便于在类的构造函数中进行赋值并通过getValue方法将其返回。
 */
public class IntValue {
    private int value;

    // 构造函数，用于初始化整型值
    public IntValue(int value) {
        this.value = value;
    }

    // 获取整型值的方法
    public int getValue() {
        return value;
    }
}
