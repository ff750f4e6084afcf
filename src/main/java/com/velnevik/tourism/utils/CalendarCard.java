/*
 * Draws a month as a grid of six rows by seven square cells and lets the user tap up to two days
 * as a departure and a return date. fillDate builds Row and Cell objects for the month held in the
 * shared mShowDate, padding the grid with days of the neighbouring months; leftSlide, rightSlide
 * and update rebuild the grid and redraw it. onTouchEvent turns a tap into a cell, updates the
 * selection set mList and calls measureClickCell, which reports the day to the listener.
 * onSizeChanged sets mCellSpace, which both drawing and hit testing use, so cells have no size
 * until it has run.
 */
package com.velnevik.tourism.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CalendarCard extends View{

    /**
     * With 42 cells, fillDate starts the month's days at cell index firstDayWeek, and every other
     * cell takes a day of the month before or after.
     */
    private static final int TOTAL_COL = 7;
    private static final int TOTAL_ROW = 6;
    /**
     * Static, so every CalendarCard shares one displayed month, and sliding one card moves the
     * others. It also keeps the time of day from creation, which the cells' dates carry.
     */
    private static Calendar mShowDate;//日历显示的月份
    /**
     * The creation instant, which sliding does not move. First taps are compared against it.
     */
    private Calendar mToday;//今天
    /**
     * White, with a fixed text size of 16 set in onSizeChanged, for the small labels drawn under
     * day numbers.
     */
    private Paint mDescribePaint;//绘制字符串
    private Paint mSelectPaint;//绘制选中背景
    private int mViewWidth;
    private int mViewHeight;
    private int mCellSpace;//单元格大小
    /**
     * Every fillDate replaces each row; touch and draw code index it as rows[row].cells[col].
     */
    private Row[] rows = new Row[TOTAL_ROW];//行数组，每个元素代表一行
    private OnCellClickListener mCellClickListener;//单元格点击回调事件
    /**
     * Copy of the last tapped cell, put back into its slot on the next tap; fillDate clears it
     * because a rebuilt grid holds new cells.
     */
    private Cell mClickCell;
    /**
     * Where the finger went down; ACTION_UP measures movement from here and picks the cell from
     * this point, not from the lift point.
     */
    private float mDownX;
    private float mDownY;
    private Canvas mCanvas;
    private Paint mBgPaint;
    private Paint mTextPaint;
    /**
     * Scratch rectangle for text bounds, overwritten by each measurement before it is read.
     */
    Rect topBounds=new Rect();//保存测量文字高度和宽度
    Rect bottomBounds=new Rect();
    /**
     * Largest finger movement, in pixels, that still counts as a tap rather than a drag.
     */
    private int touchSlop;
    /**
     * Becomes true on the first tap that adds or removes a selection and is not reset in this
     * class, so from then on onDraw uses drawCells2 and reDraw.
     */
    boolean onClick = false;//点击
    /**
     * Also decides whether reDraw paints the selected days and whether measureClickCell rebuilds
     * the grid.
     */
    boolean isAfter = false;//点击的日期是否在已选日期之后
    /**
     * Selected days, each held as a one-entry map whose key is false for departure and true for
     * return; the false entry is always added first, and no more than two are ever held.
     */
    private Set<Map<Boolean,Cell>> mList=new HashSet<>();

    public CalendarCard(Context context) {
        super(context);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the listener before init, so the first fillDate already reports changeDate to it.
     */
    public CalendarCard(Context context, OnCellClickListener listener) {
        super(context);
        mCellClickListener = listener;
        init(context);
    }

    /**
     * 初始化画笔
     */
    private void init(Context context) {
        // The paints are made once here; the draw methods then change mTextPaint's colour for each
        // cell instead of keeping one paint per state.
        mBgPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(Color.parseColor("#ececec"));
        mDescribePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setColor(Color.parseColor("#ef4861"));
        mDescribePaint.setColor(Color.parseColor("#ffffff"));
        // Read from the system once, so the tap test in onTouchEvent uses the platform's own
        // density-scaled drag threshold.
        touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
        initDate();
    }

    /**
     * 初始化日历显示的天数
     */
    private void initDate() {
        // Starts at today, including the current time. Later the grid is built from this month,
        // and first taps are compared with a copy of this instant.
        mShowDate = Calendar.getInstance();
        mShowDate.setTime(new Date());
        mToday = (Calendar) mShowDate.clone();
        fillDate();
    }

    /**
     * Rebuilds all 42 cells for the month in mShowDate, then reports that month through
     * changeDate.
     */
    private void fillDate() {
        // Today's day of the month; it only marks cells when the shown month is the current one.
        int monthDay = DateUtil.getCurrentMonthDay();//今天
        int lastMonthDays = DateUtil.getMonthDays(mShowDate.get(Calendar.YEAR),
                mShowDate.get(Calendar.MONTH));//上个月的天数
        int currentMonthDays = DateUtil.getMonthDays(mShowDate.get(Calendar.YEAR),
                mShowDate.get(Calendar.MONTH) + 1);//本月天数
        int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.get(Calendar.YEAR),
                mShowDate.get(Calendar.MONTH) + 1);//本月第一天是周几
        boolean isCurrentMonth = false;
        if (DateUtil.isCurrentMonth(mShowDate)) {
            isCurrentMonth = true;
        }
        int day = 0;
        // The saved copy of a clicked cell belongs to the grid being replaced.
        mClickCell = null;
        for (int j = 0; j < TOTAL_ROW; j++) {
            rows[j] = new Row(j);
            for (int i = 0; i < TOTAL_COL; i++) {
                // Cells are numbered row by row: with firstDayWeek 3 and 30 days in the month,
                // positions 3 to 32 hold days 1 to 30, positions 0 to 2 the month before, and 33
                // to 41 the month after.
                int position = i + j * TOTAL_COL;
                //这个月的
                if (position >= firstDayWeek && position < firstDayWeek + currentMonthDays) {
                    day++;
                    // The checks below replace this cell, so in the current month day monthDay
                    // becomes TODAY, later days become UNREACH_DAY and earlier days stay
                    // CURRENT_MONTH_DAY; in any other month every day stays CURRENT_MONTH_DAY.
                    rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day), State.CURRENT_MONTH_DAY, i, j);
                    if (isCurrentMonth && day == monthDay) {
                        Calendar date = CustomDate.modifiDayForObject(mShowDate, day);
                        rows[j].cells[i] = new Cell(date, State.TODAY, i, j);
                    }
                    if (isCurrentMonth && day > monthDay) {//如果比今天晚，表示还没到
                        rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day),
                                State.UNREACH_DAY, i, j);
                    }
                } else if (position < firstDayWeek) {//上一个月的
                    // Counts back from the last day of the previous month: with lastMonthDays 31
                    // and firstDayWeek 3, positions 0, 1 and 2 get days 29, 30 and 31.
                    Calendar last = Calendar.getInstance();
                    last.set(Calendar.YEAR, mShowDate.get(Calendar.YEAR));
                    // The default lenient Calendar accepts a month index of -1 and resolves it to
                    // December of the year before.
                    last.set(Calendar.MONTH, mShowDate.get(Calendar.MONTH) - 1);
                    last.set(Calendar.DAY_OF_MONTH, lastMonthDays - (firstDayWeek - position - 1));
                    rows[j].cells[i] = new Cell(last, State.PAST_MONTH_DAY, i, j);
                } else if (position >= firstDayWeek + currentMonthDays) {
                    Calendar next = Calendar.getInstance();
                    next.set(Calendar.YEAR, mShowDate.get(Calendar.YEAR));
                    // In the same way, index 12 resolves to January of the next year.
                    next.set(Calendar.MONTH, mShowDate.get(Calendar.MONTH) + 1);
                    // With firstDayWeek 3 and 30 days in the month, position 33 becomes day 1 of
                    // the next month.
                    next.set(Calendar.DAY_OF_MONTH, position - firstDayWeek - currentMonthDays + 1);
                    rows[j].cells[i] = new Cell(next, State.NEXT_MONTH_DAY, i, j);
                }
            }
        }
        // Runs on every rebuild, including the first one from the constructor and each slide.
        if (mCellClickListener != null) {
            mCellClickListener.changeDate(mShowDate);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        super.onDraw(canvas);
        for (int i = 0; i < TOTAL_ROW; i++) {
            if (rows[i] != null) {
                // Once a selection has changed, every row takes the reDraw path, which adds the
                // departure and return highlights.
                if (!onClick) {
                    rows[i].drawCells(canvas);
                } else {
                    rows[i].drawCells2(canvas);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Cells are square and sized to fit both ways: a 700 by 480 view gives min(80, 100) = 80,
        // and a day-number text size of 80 / 3 = 26 after integer division.
        mCellSpace = Math.min(mViewHeight / TOTAL_ROW, mViewWidth / TOTAL_COL);
        mTextPaint.setTextSize(mCellSpace/3);
        mDescribePaint.setTextSize(16);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions are ignored, and the final return true keeps the view receiving the rest
        // of each gesture after ACTION_DOWN.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX=event.getX();
                mDownY=event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float disX=event.getX()-mDownX;
                float disY=event.getY()-mDownY;
                // A gesture counts as a tap only if it moved less than touchSlop on both axes; any
                // longer move does nothing here.
                if(Math.abs(disX)<touchSlop&&Math.abs(disY)<touchSlop){
                    // Integer division by mCellSpace gives the cell index: with cells of 80, a
                    // down point at x 170 falls in column 2.
                    int col= (int) (mDownX/mCellSpace);
                    int row= (int) (mDownY/mCellSpace);
                    //点击在日历格子之外
                    if (col < 0 || col >= TOTAL_COL || row < 0 || row >= TOTAL_ROW) {
                        break;
                    }
                    Calendar date = rows[row].cells[col].date;
                    //第一次点击
                    if(mList.size()==0) {
                        if (date.before(mToday)) {
                            isAfter=false;
                            measureClickCell(col, row);
                            break;
                        } else if (date.after(mToday)) {
                            isAfter=true;
                        }else{
                            isAfter=true;
                        }
                    }
                    //有时间
                    if(mList.size()>0) {
                        //只有一个已选时间时，判断点击的日期在它之前还是之后
                        for (Map<Boolean, Cell> map : mList) {
                            for (Boolean aBoolean : map.keySet()) {
                                Cell cell = map.get(aBoolean);
                                // With only the departure chosen, a tap on a day not after it is
                                // reported with isAfter false and ends here, leaving the selection
                                // unchanged; a later day carries on below.
                                if(mList.size()==1) {
                                    //第一个时间早就点右边
                                    if (cell.date.before(date)) {
                                        isAfter = true;
                                        //第一个时间晚就点左边
                                    } else if (cell.date.after(date)) {
                                        isAfter = false;
                                        measureClickCell(col, row);
                                        return true;
                                    } else {
                                        isAfter = false;
                                        measureClickCell(col, row);
                                        return true;
                                    }
                                }
                            }
                        }
                        //移除时间
                        for(Map<Boolean, Cell> map : mList) {
                            for (Boolean aBoolean : map.keySet()) {
                                Cell cell=map.get(aBoolean);
                                //点击的是已选中日期（同一格子且同一天）
                                if(cell.i==col&&cell.j==row&&cell.date.get(Calendar.YEAR)==date.get(Calendar.YEAR)
                                        &&cell.date.get(Calendar.DAY_OF_YEAR)==date.get(Calendar.DAY_OF_YEAR)){
                                    if(!aBoolean){//true是返回，false是出发
                                        mList.clear();//移除时间
                                    }else{
                                        mList.remove(map);
                                    }
                                    onClick=true;
                                    measureClickCell(col, row);
                                    return true;
                                }
                            }
                        }
                    }
                    //最多只能选两个时间
                    if(mList.size()<=2){
                        onClick=true;
                        if(mList.size()==0){
                            Map<Boolean,Cell> map=new HashMap<>();
                            map.put(false,rows[row].cells[col]);
                            mList.add(map);
                        }else if(mList.size()==1){
                            Map<Boolean,Cell> map=new HashMap<>();
                            map.put(true,rows[row].cells[col]);
                            mList.add(map);
                        }
                        measureClickCell(col, row);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 计算点击的单元格
     */
    private void measureClickCell(int col, int row) {
        // Only the upper bounds are checked here, so callers must pass a column and row already
        // known to be non-negative.
        if (col >= TOTAL_COL || row >= TOTAL_ROW)
            return;
        // Puts the copy taken at the previous tap back into its own slot before a new copy is
        // taken.
        if (mClickCell != null) {
            rows[mClickCell.j].cells[mClickCell.i] = mClickCell;
        }
        if (rows[row] != null) {
            // A new Cell with the same date object, state and position, so later replacement of
            // the grid slot leaves mClickCell unchanged.
            mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state,
                    rows[row].cells[col].i, rows[row].cells[col].j);
            Calendar date= rows[row].cells[col].date;
            if (mCellClickListener != null) {
                // The listener receives the grid cell's own Calendar object, not a copy.
                mCellClickListener.clickDate(isAfter,date);
            }
            //更新点击后的日历
            if(isAfter&&onClick){
                update();
            }
        }
    }

    /**
     * 单元格点击的回调接口
     */
    public interface OnCellClickListener{
        void clickDate(boolean isAfter,Calendar date);
        void changeDate(Calendar date);
    }

    /**
     * 在滑动到上一页或者下一页时需要刷新日历数据
     * 具体是指计算上一个月或者下一个月份的日历数据
     */
    public void leftSlide(){
        // Steps the shared month back by one, wrapping month index 0 to 11 of the year before,
        // then rebuilds.
        if((mShowDate.get(Calendar.MONTH)+1)==1){
            mShowDate.set(Calendar.MONTH,11);
            mShowDate.set(Calendar.YEAR,mShowDate.get(Calendar.YEAR)-1);
        }else{
            mShowDate.set(Calendar.MONTH,mShowDate.get(Calendar.MONTH)-1);
        }
        update();
    }

    /**
     * 在滑动到上一页或者下一页时需要刷新日历数据
     * 具体是指计算上一个月或者下一个月份的日历数据
     */
    public void rightSlide(){
        // Steps forward by one, wrapping index 11 to 0 of the next year.
        if((mShowDate.get(Calendar.MONTH)+1)==12){
            mShowDate.set(Calendar.MONTH,0);
            mShowDate.set(Calendar.YEAR,mShowDate.get(Calendar.YEAR)+1);
        }else{
            mShowDate.set(Calendar.MONTH,mShowDate.get(Calendar.MONTH)+1);
        }
        update();
    }

    /**
     * Rebuilds the cells from mShowDate and requests a redraw; it is needed after any change to
     * the month or to the selection.
     */
    public void update(){
        fillDate();
        invalidate();
    }

    /**
     * 行
     */
    class Row {
        public int j;
        public Cell[] cells = new Cell[TOTAL_COL];

        Row(int j) {
            this.j = j;
        }

        /**
         * Fills each cell's background inset by 1.5 pixels on every side, leaving a 3 pixel gap
         * between neighbours, then draws its day; with cells of 80, column 2 spans 161.5 to 238.5.
         */
        public void drawCells(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    canvas.drawRect((float) (mCellSpace * i + 1.5), j * mCellSpace + 1.5f,
                            (float) (mCellSpace * (i + 1) - 1.5), (j + 1) * mCellSpace - 1.5f, mBgPaint);
                    cells[i].drawSelf(canvas);
                }
            }
        }
        /**
         * Same backgrounds as drawCells, but each cell uses reDraw so that selected days get their
         * highlight.
         */
        public void drawCells2(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    canvas.drawRect((float) (mCellSpace * i + 1.5), j * mCellSpace + 1.5f,
                            (float) (mCellSpace * (i + 1) - 1.5), (j + 1) * mCellSpace - 1.5f, mBgPaint);
                    cells[i].reDraw(canvas);
                }
            }
        }
    }

    /**
     * 单元格
     */
    class Cell{
        public Calendar date;
        public State state;
        public int i;//列
        public int j;//行

        public Cell(Calendar date, State state, int i, int j) {
            this.date = date;
            this.state = state;
            this.i = i;
            this.j = j;
        }

        /**
         * Cells are equal only with the same position, the same state and an equal Calendar, which
         * compares the instant and the calendar's settings; the maps in mList rely on this when
         * the HashSet compares them.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Cell cell=(Cell) o;

            if(i!=cell.i||j!=cell.j){
                return false;
            }

            if (date != null ? !date.equals(cell.date) : cell.date != null)
                return false;
            return state == cell.state;

        }

        /**
         * Built from the same four fields as equals, so equal cells hash alike inside the maps
         * stored in the HashSet.
         */
        @Override
        public int hashCode() {
            int result = date != null ? date.hashCode() : 0;
            result = 31 * result + (state != null ? state.hashCode() : 0);
            result = 31 * result + i;
            result = 31 * result + j;
            return result;
        }

        /**
         * Draws the day of the month, setting the text colour by state each time because all cells
         * share mTextPaint.
         */
        public void drawSelf(Canvas canvas) {
            String content=date.get(Calendar.DATE)+"";
            switch (state) {
                case TODAY:
                    mTextPaint.setColor(Color.parseColor("#ffffff"));
                    mTextPaint.getTextBounds(content,0,content.length(),topBounds);
                    canvas.drawRect((float) (mCellSpace * i + 1.5), j * mCellSpace + 1.5f,
                            (float) (mCellSpace * (i + 1) - 1.5), (j + 1) * mCellSpace - 1.5f, mSelectPaint);
                    // The word for today goes below the number, lowered by the number's measured
                    // height held in topBounds.
                    canvas.drawText("今天", (float) ((i + 0.5) * mCellSpace - mDescribePaint.measureText("今天") / 2),
                            (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content,0,1)/2)+topBounds.height(), mDescribePaint);
                    break;
                case CURRENT_MONTH_DAY:
                    mTextPaint.setColor(Color.parseColor("#8b8c8c"));
                    break;
                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY:
                    mTextPaint.setColor(Color.parseColor("#d7d6d5"));
                    break;
                case UNREACH_DAY:
                    mTextPaint.setColor(Color.parseColor("#8b8c8c"));
                    break;
                // Leaves the text colour as the previously drawn cell set it.
                case CLICK_DAY:
                    break;
            }
            // Centres the number horizontally and puts its baseline at 70% of the cell height,
            // raised by half the width of its first digit; in row 1 with cells of 80 that is 136
            // minus that half width.
            float x = (float) ((i + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2);
            float y = (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content,0,1)/2) ;
            canvas.drawText(content, x, y, mTextPaint);
        }

        /**
         * Draws the same way as drawSelf, and while isAfter is true it also paints each selected
         * day with the highlight and a departure or return label.
         */
        public void reDraw(Canvas canvas) {
            String content=date.get(Calendar.DATE)+"";
            switch (state) {
                case TODAY:
                    mTextPaint.setColor(Color.parseColor("#ffffff"));
                    mTextPaint.getTextBounds(content,0,content.length(),topBounds);
                    canvas.drawRect((float) (mCellSpace * i + 1.5), j * mCellSpace + 1.5f,
                            (float) (mCellSpace * (i + 1) - 1.5), (j + 1) * mCellSpace - 1.5f, mSelectPaint);
                    canvas.drawText("今天", (float) ((i + 0.5) * mCellSpace - mDescribePaint.measureText("今天") / 2),
                            (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content,0,1)/2)+topBounds.height(), mDescribePaint);
                    break;
                case CURRENT_MONTH_DAY:
                    mTextPaint.setColor(Color.parseColor("#8b8c8c"));
                    break;
                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY:
                    mTextPaint.setColor(Color.parseColor("#d7d6d5"));
                    break;
                case UNREACH_DAY:
                    mTextPaint.setColor(Color.parseColor("#8b8c8c"));
                    break;
            }
            float x = (float) ((i + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2);
            float y = (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content,0,1)/2);
            canvas.drawText(content, x, y, mTextPaint);
            // Nothing is highlighted while isAfter is false, even when mList holds dates.
            if(isAfter) {
                if(mList.size()==0){
                    return;
                }
                for (Map<Boolean, Cell> map : mList)
                for (Boolean aBoolean : map.keySet()) {
                    Cell cell = map.get(aBoolean);
                    // The same cell of another month holds another day, which is not selected.
                    if (i == cell.i && j == cell.j && date.get(Calendar.YEAR) == cell.date.get(Calendar.YEAR)
                            && date.get(Calendar.DAY_OF_YEAR) == cell.date.get(Calendar.DAY_OF_YEAR)) {
                        // Clipping to the cell keeps the label from spilling into its neighbours;
                        // save and restore undo the clip before the next cell.
                        canvas.save();
                        canvas.clipRect((float) (mCellSpace * i + 1.5), j * mCellSpace + 1.5f,
                                (float) (mCellSpace * (i + 1) - 1.5), (j + 1) * mCellSpace - 1.5f);
                        mTextPaint.setColor(Color.parseColor("#ffffff"));
                        mTextPaint.getTextBounds(content, 0, content.length(), topBounds);
                        canvas.drawRect((float) (mCellSpace * i + 1.5), j * mCellSpace + 1.5f,
                                (float) (mCellSpace * (i + 1) - 1.5), (j + 1) * mCellSpace - 1.5f, mSelectPaint);
						float bx = (float) ((i + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2);
			            float by = (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content,0,1)/2) ;
                        canvas.drawText(content, x, y, mTextPaint);
                        String c;
                        if (aBoolean) {
                            c = "返回时间";
                        } else {
                            c = "出发时间";
                        }
                        // The label's own height, measured into topBounds, sets how far below the
                        // number's baseline it is drawn.
                        mDescribePaint.getTextBounds(c, 0, c.length(), topBounds);
                        canvas.drawText(c, (float) ((i + 0.5) * mCellSpace - mDescribePaint.measureText(c) / 2),
                                (topBounds.height()+by), mDescribePaint);
                        canvas.restore();
                    }
                }
            }
        }
    }

    /**
     * Item的状态
     */
    enum State{
        /**
         * TODAY and UNREACH_DAY only appear in the current month; the grid's days from other
         * months are PAST_MONTH_DAY or NEXT_MONTH_DAY.
         */
        TODAY,CURRENT_MONTH_DAY,PAST_MONTH_DAY,NEXT_MONTH_DAY,UNREACH_DAY,CLICK_DAY
    }
}
