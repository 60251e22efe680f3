package app.recycler;

/**
 * ItemMoveListener接口定义了用于处理项目移动的回调方法。
 * 当列表中项目被拖动改变位置时调用。
 */
public interface ItemMoveListener {
    // 当项目从fromPosition位置移动到toPosition位置时调用此方法。
    // 参数fromPosition和toPosition分别表示原始位置和新位置的索引。
    void onItemMoved(int fromPosition, int toPosition);
}
