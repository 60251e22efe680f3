/*
 * Holds one timed lyric line and serves as a node in a doubly linked list of lines, each with
 * start and end times and text. getFirst, getLast and toString walk the links from any node, so
 * each call takes time in proportion to the list length.
 */
package app.lyric;

public class LyricLine {
    private long startTime;

    private long endTime;

    private String text;

    private LyricLine previous;

    private LyricLine next;

    public LyricLine() {
    }

    public LyricLine getLast() {
        LyricLine node = this;
        while (node.getNext() != null) {
            node = node.getNext();
        }
        return node;
    }

    public long getEndTime() {
        return endTime;
    }

    public LyricLine getFirst() {
        LyricLine node = this;
        while (node.getPrevious() != null) {
            node = node.getPrevious();
        }
        return node;
    }

    public LyricLine getNext() {
        return next;
    }

    public LyricLine getPrevious() {
        return previous;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public boolean isSingle() {
        return previous == null && next == null;
    }

    public boolean isFirst() {
        return previous == null;
    }

    public boolean isLast() {
        return next == null;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Each setter links one direction only; to join a and b, call a.setNext(b) and
     * b.setPrevious(a), or walks in the other direction stop early.
     */
    public void setNext(LyricLine next) {
        this.next = next;
    }

    public void setPrevious(LyricLine previous) {
        this.previous = previous;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        // Only one trailing newline is cut, so "la\n\n" is stored as "la\n".
        if (text.endsWith("\n"))
            this.text = text.substring(0, text.length() - 1);
        else
            this.text = text;
    }

    @Override
    public String toString() {
        LyricLine line = this.getFirst();
        StringBuilder builder = new StringBuilder();
        // do-while prints at least the first line, one "start - end - text" row per node.
        do {
            builder.append(line.getStartTime())
                    .append(" - ")
                    .append(line.getEndTime())
                    .append(" - ")
                    .append(line.getText())
                    .append("\n");
            line = line.getNext();
        } while (line != null);
        return builder.toString();
    }
}
