package app.holder;

/**
 * FlagState类用于保存一个布尔标志的状态。
 */
public class FlagState {
    /**
     * Package access, so other classes in app.holder can change it after construction.
     */
    boolean enabled;

    /**
     * 构造函数，用于创建FlagState实例并设置初始状态。
     *
     * @param enabled 标志的初始状态。
     */
    public FlagState(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取当前标志的状态。
     *
     * @return boolean 返回当前标志的状态。
     */
    public boolean getEnabled() {
        return this.enabled;
    }
}
