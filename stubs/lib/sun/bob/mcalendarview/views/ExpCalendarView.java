package sun.bob.mcalendarview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import sun.bob.mcalendarview.MarkStyle;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthChangeListener;
import sun.bob.mcalendarview.vo.DateData;

/**
 * Stands in for mCalendarView's ExpCalendarView (sun.bob.mcalendarview), which no registry here
 * serves: a month grid that opens on the current month, fills each marked day with its mark's
 * colour, reports a tapped day, and moves a month on (swipe left) or back (swipe right). Marks and
 * listeners belong to this view alone.
 */
public class ExpCalendarView extends View {
    private static final String[] WEEKDAYS = {"S", "M", "T", "W", "T", "F", "S"};

    private final Map<String, DateData> marks = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDateClickListener dateClickListener;
    private OnMonthChangeListener monthChangeListener;
    private int year, month;
    private float downX;

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ExpCalendarView setOnDateClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
        return this;
    }

    public ExpCalendarView setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
        return this;
    }

    public ExpCalendarView markDate(int year, int month, int day) {
        return markDate(new DateData(year, month, day).setMarkStyle(new MarkStyle(MarkStyle.BACKGROUND, Color.rgb(0x3F, 0x51, 0xB5))));
    }

    public ExpCalendarView markDate(DateData date) {
        marks.put(date.getYear() + "-" + date.getMonth() + "-" + date.getDay(), date);
        invalidate();
        return this;
    }

    private Calendar firstOfMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        return first;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f, cellHeight = getHeight() / 7f;
        paint.setTextSize(cellHeight * 0.4f);
        paint.setColor(Color.GRAY);
        for (int column = 0; column < 7; column++) {
            canvas.drawText(WEEKDAYS[column], cellWidth * (column + 0.5f), cellHeight * 0.65f, paint);
        }
        Calendar first = firstOfMonth();
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        for (int day = 1; day <= first.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            float left = cellWidth * ((offset + day - 1) % 7), top = cellHeight * (1 + (offset + day - 1) / 7);
            DateData mark = marks.get(year + "-" + month + "-" + day);
            int textColor = Color.BLACK;
            if (mark != null && mark.getMarkStyle() != null) {
                int color = mark.getMarkStyle().getColor();
                paint.setColor(color);
                canvas.drawRect(left + 2, top + 2, left + cellWidth - 2, top + cellHeight - 2, paint);
                if (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000) {
                    textColor = Color.WHITE;
                }
            }
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(day), left + cellWidth / 2, top + cellHeight * 0.65f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float moved = event.getX() - downX;
            if (Math.abs(moved) > getWidth() / 4f) {
                month += moved < 0 ? 1 : -1;
                if (month > 12) { month = 1; year++; }
                if (month < 1) { month = 12; year--; }
                invalidate();
                if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
            } else {
                int row = (int) (event.getY() / (getHeight() / 7f)), column = (int) (event.getX() / (getWidth() / 7f));
                Calendar first = firstOfMonth();
                int day = (row - 1) * 7 + column - (first.get(Calendar.DAY_OF_WEEK) - 1) + 1;
                if (row >= 1 && day >= 1 && day <= first.getActualMaximum(Calendar.DAY_OF_MONTH) && dateClickListener != null) {
                    dateClickListener.onDateClick(this, new DateData(year, month, day));
                }
            }
        }
        return true;
    }
}
