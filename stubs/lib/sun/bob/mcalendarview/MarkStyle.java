package sun.bob.mcalendarview;

/**
 * Stands in for mCalendarView's MarkStyle (sun.bob.mcalendarview), which no registry here serves:
 * how a marked day is drawn. BACKGROUND fills the day's cell with the colour.
 */
public class MarkStyle {
    public static final int BACKGROUND = 1;

    private final int style;
    private final int color;

    public MarkStyle(int style, int color) {
        this.style = style;
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }
}
