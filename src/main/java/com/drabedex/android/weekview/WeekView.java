/*
 * Draws and drives a scrollable multi-day schedule grid: a strip of tasks to drag in at the top, a
 * header of day names, an hour time line on the left, day columns holding task blocks, and a panel
 * for the selected task at the bottom. Touches go to a GestureDetector listener, where a tap
 * selects, a scroll pans or moves a drag, a fling hands velocity to FlingController and a long
 * press starts a drag, while onTouchEvent handles the finger-up that drops a task or snaps to a
 * day. refresh() recomputes the region bounds when forceLayoutElements is set and then always runs
 * layoutDays, which builds a new WeekLayout, reuses cached DayViews and prepares header text, the
 * info bitmap and the drag strip. onDraw only paints from that prepared state. Model changes
 * arrive through scheduleListener and are coalesced by requestRefresh into one pending message on
 * refreshHandler.
 */
package com.drabedex.android.weekview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import lib.ui.calendar.week.Style;
import lib.ui.calendar.week.TaskAdapter;
import lib.ui.calendar.week.ViewFactory;
import lib.ui.calendar.week.WeekLayout;
import lib.ui.calendar.week.gesture.DragController;
import lib.ui.calendar.week.gesture.FlingController;
import lib.ui.calendar.week.gesture.GestureHandler;
import app.schedule.model.Schedule;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTask;
import app.schedule.format.FormatCache;
import app.schedule.format.DateUtils;
import lib.ui.calendar.week.view.ColumnView;
import lib.ui.calendar.week.view.DayContainer;
import lib.ui.calendar.week.view.DayDragListener;
import lib.ui.calendar.week.view.DayView;
import lib.ui.calendar.week.view.HeaderView;
import lib.ui.calendar.week.view.TaskDragListener;
import lib.ui.calendar.week.view.TaskDragView;
import lib.ui.calendar.week.view.TaskInfoView;
import lib.ui.calendar.week.view.TaskView;
import lib.ui.calendar.week.view.TimeLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class WeekView extends View
{
	/**
	 * Paints and metrics shared by every region; refresh calls style.update() on each forced
	 * layout, and flashPaint's alpha is changed by flashError and flashHandler.
	 */
	public Style style;

	// fades out the error flash overlay
	public Handler flashHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Each message lowers flashPaint's alpha by 25 and reposts itself 16 ms later, so from
			// 255 there are ten steps down to 5, and the eleventh message ends the flash.
			Paint paint = style.flashPaint;
			int alpha = paint.getAlpha() - 25;
			if(alpha > 0)
			{
				paint.setAlpha(alpha);
				sendEmptyMessageDelayed(0, 16);
				WeekView.this.postInvalidate();
			}
			else
			{
				// Clearing the flag stops onDraw from painting the overlay, and the alpha is
				// restored so the paint is opaque again for the next use.
				flashing = false;
				paint.setAlpha(255);
			}
		}
	};

	/**
	 * Caches formatted day names and dates keyed by the day's millisecond time, so layoutDays
	 * formats each date at most once per format.
	 */
	public FormatCache dateFormatter = new FormatCache();
	public ViewFactory                     viewFactory;
	public DragController                  dragController;
	public OnSelectTaskListener            onSelectTaskListener;
	/**
	 * Midnight of the day the view was built; layoutDays compares each day's date with it to mark
	 * the today column.
	 */
	public Calendar                        todayDate;
	public TaskInfoView                    taskInfoView;
	public DayContainer                    dayViewContainer;
	public TaskDragView                    taskDragView;
	public HeaderView                      headerView;
	public TimeLineView                    timeLineView;
	public GestureHandler                  gestureHandler;
	public FlingController                 flingController;
	public WeekLayout                      layout;
	/**
	 * First visible day at midnight; scrollContent moves it one day at a time and layoutDays
	 * clamps it into the model's start and end dates.
	 */
	public Calendar                        startDate;
	public Schedule                        model;
	/**
	 * While true, onDraw paints flashPaint over the whole visible area.
	 */
	public boolean flashing		= false;

	public TaskAdapter taskAdapter;
	public TaskView    selectedTaskView;

	public GestureDetector.SimpleOnGestureListener simpleOnGestureListener;
	/**
	 * Installed on the model by setModel. Changes that arrive before the first layout are ignored;
	 * otherwise the info panel is marked for re-rendering when the changed task is the selected
	 * one, the task's view is looked up through taskAdapter.taskViews and refreshed, and one
	 * refresh is queued.
	 */
	public Schedule.ScheduleListener scheduleListener = new Schedule.ScheduleListener() {
		public void onTaskChanged(ScheduleTask task)
		{
			String s = "onTaskDataChange(" + task + ")";
			if (WeekView.this.layout != null)
			{
				TaskView selected = WeekView.this.selectedTaskView;
				if (selected != null && task.equals(selected.task))
					WeekView.this.taskInfoView.taskChanged = true;
				TaskView localTaskView = (TaskView)WeekView.this.taskAdapter.taskViews.get(task);
				if (localTaskView != null)
					localTaskView.refresh();
				WeekView.this.requestRefresh();
			}
		}
	};
	/**
	 * When true, the next refresh recomputes the bounds of every region and clears the flag;
	 * requestLayoutElements sets it again.
	 */
	public boolean forceLayoutElements		= true;
	/**
	 * Makes layoutDays rebuild every day's TaskViews and re-render the info bitmap; layoutDays
	 * clears it as its last step.
	 */
	public boolean reloadTaskViews		= true;
	/**
	 * Millisecond offset into a day to scroll to during the next refresh; -1 means nothing is
	 * pending.
	 */
	public int scrollToTime			= -1;
	/**
	 * Any message runs refresh and invalidate; requestRefresh keeps at most one message pending,
	 * so a burst of changes costs one refresh.
	 */
	public Handler refreshHandler		= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			WeekView.this.refresh();
			WeekView.this.invalidate();
		}
	};



	/**
	 * Builds the style and controllers first, then the child regions. todayDate and startDate both
	 * start at midnight today, and no WeekLayout exists until a refresh runs with a non-zero size
	 * and a model.
	 */
	public WeekView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.style = new Style(context, attrs);
		this.viewFactory = new ViewFactory(this);
		this.simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e)
			{
				// A new touch stops any running fling, so the content stays under the finger; the
				// true result marks the down event as handled.
				flingController.stop();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				// Taps are in view coordinates while day views are laid out in scrolled content
				// coordinates, so the scroll offsets are added before hit-testing. A tap on a task
				// selects it, a tap on an empty part of a day clears the selection, and a tap
				// between days falls through to return false.
				if (dayViewContainer.bounds.contains(e.getX(), e.getY()))
				{
					float x = e.getX() + getScrollX();
					float y = e.getY() + getScrollY();

					DayView dayview = getDayView(x);
					if (dayview != null)
					{
						TaskView taskview = dayview.findTaskView(x, y);

						boolean b = false;
						if (taskview != null)
						{
							taskview.refresh();
							taskview.weekView.setSelectedTaskView(taskview);
							b = true;
						}

						if (!b)
							setSelectedTaskView(null);

						return b;
					}
				}
				else if (taskInfoView.isShowing())
				{
                    // The info panel is drawn fixed on screen, so its buttons are matched with raw
                    // view coordinates. The loop stops at the first item whose touch bounds hold
                    // the point, or ends with null when none does.
                    if(!taskInfoView.bounds.contains(e.getX(), e.getY())) {
                        return false;
                    }

                    TaskInfoView infoView = taskInfoView;
                    float x = e.getX();
                    float y = e.getY();
                    Iterator iterator = infoView.items.iterator();
                    TaskInfoView.TaskInfoItem item;
                    do {
                        if (!iterator.hasNext()) {
                            item = null;
                            break;
                        } else {
                            item = (TaskInfoView.TaskInfoItem) iterator.next();
                        }
                    } while (!item.getTouchBounds().contains(x, y));

                    if (item != null) {
                        // The matched button's listener receives the task currently rendered in
                        // the panel, not the task under the finger.
                        item.listener.onTaskSelected(infoView.shownTaskView.task);
                        return true;
                    }
				}
				
				return false;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if (dragController.isDragging())
				{
                    DragController controller = WeekView.this.dragController;
                    // GestureDetector distances are the previous position minus the new one, so
                    // the drag rectangle, kept in view coordinates, is moved by their negation.
                    controller.dragRect.offset(-distanceX, -distanceY);

                    RectF containerBounds = controller.weekView.getDayViewContainer().bounds;
                    float touchY = e1.getY();
                    // scroll vertically while the dragged task leaves the visible area
                    if(controller.dragRect.top < containerBounds.top && touchY >= containerBounds.top) {
                        float dy = controller.dragRect.top - containerBounds.top;
                        controller.weekView.scrollContent(0, dy);
                    }
                    else
                    {
                        if(controller.dragRect.bottom > containerBounds.bottom) {
                            float dy = controller.dragRect.bottom - containerBounds.bottom;
                            controller.weekView.scrollContent(0, dy);
                        }
                    }
                    // change the day at most once a second while dragging over an edge
                    if(controller.dragRect.right - 0.2F * controller.weekView.getLayout().dayWidth > containerBounds.right) {
                        long now = SystemClock.uptimeMillis();
                        if (now - controller.lastPageChangeTime > 1000l) {
                            controller.lastPageChangeTime = now;
                            controller.weekView.moveToNextDay();
                        }
                    } else {
                        if(controller.dragRect.left + 0.2F * controller.weekView.getLayout().dayWidth < containerBounds.left) {
                            long now = SystemClock.uptimeMillis();
                            if (now - controller.lastPageChangeTime > 1000l) {
                                controller.lastPageChangeTime = now;
                                controller.weekView.moveToPreviousDay();
                            }
                        }
                    }

                    // Redraws so the drag bitmap follows the finger.
                    controller.weekView.postInvalidate();
				}
				else if (dayViewContainer.bounds.contains(e1.getX(), e1.getY()))
				{
					// Without a drag, only gestures that began inside the day area pan the
					// content; scrolls started on the header, time line or panels are consumed
					// without effect.
					scrollContent(distanceX, distanceY);
				}
				
				return true;
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Flings that start outside the day area are ignored, as are those slower than 10
				// px/s on both axes. The dominant axis picks the direction and each velocity is
				// clamped to ±3000. For example, vx -4500 and vy 800 give HORIZONTAL with -3000
				// and 800. FlingController's handler then steps the motion from a message sent
				// after 16 ms.
				if (dayViewContainer.bounds.contains(e1.getX(), e1.getY()))
				{
					FlingController fc = flingController;
					fc.stop();
					float absVelocityX = Math.abs(velocityX);
					if (absVelocityX > 10.0F || Math.abs(velocityY) > 10.0F)
					{
						if (absVelocityX > Math.abs(velocityY))
							fc.direction = FlingController.ScrollDirection.HORIZONTAL;
						else
							fc.direction = FlingController.ScrollDirection.VERTICAL;
						
						if (velocityX > 0.0F)
							fc.velocityX = java.lang.Math.min(velocityX, 3000f);
						else
							fc.velocityX = java.lang.Math.max(velocityX, 0f - 3000);
						if (velocityY > 0.0F)
							fc.velocityY = java.lang.Math.min(velocityY, 3000f);
						else
							fc.velocityY = java.lang.Math.max(velocityY, 0f - 3000);
						AnimationUtils.currentAnimationTimeMillis();
						fc.handler.sendEmptyMessageDelayed(0, 16);
					}
				}

				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				// A long press is ignored while a drag is already running.
				if (dragController.isDragging())
					return;

				if (dayViewContainer.bounds.contains(e.getX(), e.getY()))
				{
					float x = e.getX() + getScrollX();
					float y = e.getY() + getScrollY();
					DayView dayview = getDayView(x);
					if (dayview != null)
					{
						TaskView taskview = dayview.findTaskView(x, y);
						if (taskview != null)
						{
							taskview.refresh();
							DragController dragcontroller = dayview.weekView.getDragController();
							// Dragging a task from a day column uses a DayDragListener for that
							// day, so the drop is reported back to it.
							dragcontroller.startDrag(taskview, new DayDragListener(dayview));
						}
					}
				}
				else if (taskDragView.bounds.contains(e.getX(), e.getY()))
				{
					// Tasks in the drag strip are hit-tested in view coordinates, because the
					// strip is drawn fixed on screen.
					float x = e.getX();
					float y = e.getY();
					
					TaskDragView taskdragview = taskDragView;
					Iterator iterator = taskdragview.taskViews.iterator();
					TaskView taskview;
					do
					{
						if (!iterator.hasNext())
						{
							taskview = null;
							break;
						}
						else
							taskview = (TaskView)iterator.next();
					}
					while (!taskview.getBounds().contains(x, y));
					
					if (taskview != null)
					{
						ScheduleTask scheduletask = taskview.task;
						// The task leaves the strip's task list before the drag starts, and its
						// bounds are shifted by the current scroll before the drag controller
						// takes the view.
						taskdragview.tasks.remove(scheduletask);
						taskview.bounds.offset(taskdragview.weekView.getScrollX(), taskdragview.weekView.getScrollY());
						taskview.refresh();
						DragController dragcontroller = taskdragview.weekView.getDragController();
						dragcontroller.startDrag(taskview, new TaskDragListener(taskdragview));
					}
				}
			}
		};
		
		this.gestureHandler = new GestureHandler(context, this.simpleOnGestureListener);
		this.dragController = new DragController(this);
		this.todayDate = Calendar.getInstance();
		// Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this
		// truncates the current time to midnight.
		this.todayDate.set(11, 0);
		this.todayDate.set(12, 0);
		this.todayDate.set(13, 0);
		this.todayDate.set(14, 0);
		// A clone, so scrolling startDate never alters todayDate.
		this.startDate = ((Calendar)this.todayDate.clone());
		this.flingController = new FlingController(context, this);
		this.flingController.scrollListener = new FlingController.ScrollListener() {
			public void onScroll(float dx, float dy)
			{
				// Fling steps are negated before reaching scrollContent, the opposite of onScroll,
				// which passes GestureDetector distances unchanged.
				scrollContent(-dx, -dy);
			}
		};
		this.taskInfoView = new TaskInfoView(this);
		this.dayViewContainer = new DayContainer(this);
		this.taskDragView = new TaskDragView(this);
		this.headerView = new HeaderView(this);
		this.timeLineView = new TimeLineView(this);
		this.taskAdapter = new TaskAdapter(this);
	}


	public DayView getDayView(float x)
	{
		return findDayView(x);
	}
	
	/**
	 * Sets startDate to midnight of the given date and queues a scroll to its time of day. Neither
	 * takes effect until the next refresh, because none is called here.
	 */
	public void showDate(Date today)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		cal.set(11, 0);
		cal.set(12, 0);
		cal.set(13, 0);
		cal.set(14, 0);
		this.startDate = cal;
		this.scrollToTime = DateUtils.offsetMillis(today);
	}

	/**
	 * Animates one day width through the fling controller; this needs a layout, so it only works
	 * after the first refresh has built one.
	 */
	public void moveToPreviousDay()
	{
		this.flingController.flingBy(this.layout.dayWidth);
	}
	
	public void moveToNextDay()
	{
		this.flingController.flingBy(-this.layout.dayWidth);
	}
	
	/**
	 * Rebuilds all task views synchronously, then schedules a redraw from any thread.
	 */
	public void reload()
	{
		this.reloadTaskViews = true;
		this.refresh();
		this.postInvalidate();
	}
	
	/**
	 * Skips sending when a message is already queued, so any number of calls before the handler
	 * runs lead to one refresh.
	 */
	public void requestRefresh()
	{
		if (!this.refreshHandler.hasMessages(0))
			this.refreshHandler.sendEmptyMessage(0);
	}


	/**
	 * Does nothing until the view has a size and a model. A forced layout stacks the regions: the
	 * drag strip at the top when it has tasks, the header below it, and then the time line on the
	 * left and the day container on the right, ending at the top of the info panel.
	 */
	public void refresh()
	{
		String s = "refresh(forceLayoutElements = " + this.forceLayoutElements + ")";
		int w = this.getWidth();
		int h = this.getHeight();
		if (h != 0 && w != 0 && this.model != null)
		{
			if (this.forceLayoutElements)
			{
				this.forceLayoutElements = false;
				this.style.update();
				if (this.taskInfoView.isShowing())
				{
					TaskInfoView infoView = this.taskInfoView;
					float viewHeight = (float)h;
					float viewWidth = (float)w;
					// The panel height is the larger of the wrapped title plus the time text plus
					// two paddings, and one button plus one padding. For example, a title of 40,
					// time text of 20, padding 10 and buttons of 48 give max(80, 58) = 80,
					// anchored to the view bottom.
					int textWidth = (int) (viewWidth - infoView.buttonSize * infoView.items.size());
					String title = infoView.weekView.getSelectedTaskView().task.text;
					float titleHeight = new StaticLayout(title, infoView.titlePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false)
							.getHeight();
					float textHeight = infoView.timePaint.getTextSize() + titleHeight;
					float padding = infoView.padding;
					infoView.setBounds(0.0F, viewHeight - Math.max(padding * 2.0F + textHeight, infoView.buttonSize + padding), viewWidth, viewHeight);
				}
				else
					this.taskInfoView.setBounds(0.0F, 0.0F, 0.0F, 0.0F);
				float top = 0.0F;
				if (this.taskDragView.hasTasks())
				{
					TaskDragView dragView = this.taskDragView;
					float itemHeight = dragView.itemHeight;
					// The strip is one item high plus padding above and below, and everything
					// beneath it moves down by the strip's height.
					dragView.setBounds(0.0F, 0.0F, (float)w, dragView.padding * 2.0F + itemHeight);
					top += this.taskDragView.height;
				}
				ColumnView columnview = this.timeLineView;
				float y = top + this.headerView.getPreferredHeight();
				float timeLineWidth = this.timeLineView.preferredWidth;
				float height = (float)h;
				float infoHeight = this.taskInfoView.height;
				columnview.setFrame(0.0F, y, timeLineWidth, height - infoHeight);
				ColumnView timeLine = this.timeLineView;
				float timeLineRight = timeLine.width;
				HeaderView headerview = this.headerView;
				float right = this.timeLineView.bounds.right;
				float width = (float)w;
				float headerHeight = this.headerView.getPreferredHeight();
				headerview.setFrame(right, top, width - timeLineRight, headerHeight);
				float dayTop = top + this.headerView.height;
				// The day container spans from the time line's right edge to the full width, and
				// from below the header down to the top of the info panel.
				this.dayViewContainer.setBounds(this.timeLineView.bounds.right, dayTop, width, height - this.taskInfoView.height);
			}
			
			// Days are laid out on every refresh, even when the region bounds were kept.
			layoutDays(w);
			int time = this.scrollToTime;
			// A pending time is rounded down to the whole hour before scrolling. For example, 9:45
			// (35,100,000 ms) becomes 9 × 3,600,000 = 32,400,000, and the scroll moves by that
			// hour's y minus the current scrollY, which scrollContent clamps.
			if (time != -1)
			{
				this.scrollToTime = -1;
				int timeY = this.layout.getY(3600000 * (time / 3600000));
				int scrollY = this.getScrollY();
				float dx = 0.0F;
				int dy = timeY - scrollY;
				this.scrollContent(dx, (float)dy);
			}
		}
	}
	
	/**
	 * Same as refresh, without forcing a task reload, plus a redraw.
	 */
	public void update()
	{
		this.refresh();
		this.postInvalidate();
	}
	
	public FormatCache getDateFormatter()
	{
		return this.dateFormatter;
	}
	
	public DayContainer getDayViewContainer()
	{
		return this.dayViewContainer;
	}
	
	public DragController getDragController()
	{
		return this.dragController;
	}
	
	public WeekLayout getLayout()
	{
		return this.layout;
	}
	
	public Schedule getModel()
	{
		return this.model;
	}
	
	public TaskView getSelectedTaskView()
	{
		return this.selectedTaskView;
	}

	public Style getStyle()
	{
		return style;
	}

	public TaskAdapter getTaskAdapter()
	{
		return this.taskAdapter;
	}
	
	public TaskDragView getTaskDragView()
	{
		return this.taskDragView;
	}
	
	public TaskInfoView getTaskInfoView()
	{
		return this.taskInfoView;
	}
	
	public Calendar getTodayDate()
	{
		return this.todayDate;
	}
	
	public ViewFactory getViewFactory()
	{
		return this.viewFactory;
	}
	
	/**
	 * Only queues the current time of day; the scroll happens on the next refresh.
	 */
	public void scrollToNow()
	{
		this.scrollToTime = DateUtils.offsetMillis(new Date());
	}
	
	/**
	 * Restarts the fade by dropping pending fade steps and resetting to full alpha. The first step
	 * is delayed 1000 ms, so the overlay stays opaque for a second before fading.
	 */
	public void flashError()
	{
		this.flashing = true;
		this.flashHandler.removeMessages(0);
		this.style.flashPaint.setAlpha(255);
		this.flashHandler.sendEmptyMessageDelayed(0, 1000);

		// Any exception from getting or using the vibrator, such as a missing vibrate permission,
		// is printed and swallowed, so the flash still shows.
		try {
			((Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60l);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.postInvalidate();
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		DayContainer container = this.dayViewContainer;
		// Iterates a snapshot of the cache so the cache can be emptied afterwards. trimToSize(0)
		// evicts every entry, so the next layoutDays creates fresh DayViews.
		for (DayView dayView : container.dayViewCache.snapshot().values())
			dayView.release();
		container.dayViewCache.trimToSize(0);
		container.dayViews.clear();
		System.gc();
	}
	
	@Override
	public void onDraw(Canvas cs)
	{
		// The canvas arrives translated by the view's scroll. Regions meant to stay fixed add
		// scrollX or scrollY back, and later blocks paint over earlier ones: days, header, time
		// line, drag bitmap, info panel, strip, flash.
		cs.drawColor(-1);
		int scrollX = this.getScrollX();
		int scrollY = this.getScrollY();
		if (this.layout == null)
			return;

		// day columns and their tasks
		int dayScrollX = this.getScrollX();
		int dayScrollY = this.getScrollY();
		cs.save();
		RectF containerBounds = this.dayViewContainer.bounds;
		float containerLeft = (float)dayScrollX;
		// The clip covers the day container in content coordinates, extending to the bottom of the
		// view.
		cs.clipRect(containerBounds.left + containerLeft, dayScrollY + containerBounds.top, containerLeft + containerBounds.right, this.getHeight() + dayScrollY);
		for (DayView dayView : this.dayViewContainer.dayViews)
		{
			RectF dayBounds = dayView.bounds;
			cs.translate(dayBounds.left, dayBounds.top);
			Paint paint;
			if (dayView.today)
				paint = dayView.todayPaint;
			else
				paint = dayView.backgroundPaint;
			cs.drawRect(0.0F, 0.0F, dayView.width, dayView.layout.totalHeight, paint);
			cs.drawLines(dayView.hourLines, dayView.linePaint);
			int viewScrollY = dayView.weekView.getScrollY();
			float visibleHeight = dayView.height;
			for (TaskView taskView : dayView.taskViews)
			{
				RectF taskBounds = taskView.bounds;
				float offset = (float)viewScrollY;
				// Tasks entirely above or below the visible height after subtracting scrollY are
				// skipped. For example, with scrollY 500 and height 800, a task from 1400 to 1500
				// has top 900 > 800 and is not drawn.
				if (taskBounds.bottom - offset >= 0.0F && taskBounds.top - offset <= visibleHeight)
				{
					cs.translate(taskBounds.left, taskBounds.top);
					taskView.draw(cs);
					cs.translate(-taskBounds.left, -taskBounds.top);
				}
			}
			cs.translate(-dayBounds.left, -dayBounds.top);
		}
		cs.restore();

		// header with day names and dates
		int headerScrollX = this.getScrollX();
		int headerScrollY = this.getScrollY();
		RectF headerBounds = this.headerView.bounds;
		float headerTop = headerBounds.top;
		float headerOffset = (float)headerScrollY;
		// Only the vertical scroll is compensated, so the header stays at the top while its day
		// labels move sideways with the columns.
		cs.translate(0.0F, headerTop + headerOffset);
		HeaderView headerview = this.headerView;
		RectF contentBounds = headerview.layout.dayContainer.contentBounds;
		cs.drawRect(contentBounds.left, 0.0F, contentBounds.right, headerview.height, headerview.backgroundPaint);
		ArrayList<DayView> dayViews = headerview.weekView.getDayViewContainer().dayViews;
		// textHeight adds the text's ascent and descent span to the header height, because ascent
		// is negative. In two-line mode the day name sits at 33 % and the date at 66 % of it, and
		// index pairs each DayView with the arrays filled in the same order by layoutDays.
		float textHeight = headerview.height - headerview.datePaint.ascent() - headerview.datePaint.descent();
		if (headerview.twoLines)
		{
			int index = 0;
			for (DayView dayView : dayViews)
			{
				RectF dayBounds = dayView.bounds;
				// mark days that contain tasks
				if (!dayView.day.tasks.isEmpty())
				{
					float lineY = headerview.height - 1.0F;
					cs.drawLine(dayBounds.left, lineY, dayBounds.right, lineY, headerview.markerPaint);
				}
				float centerX = dayBounds.centerX();
				cs.drawText(headerview.dayNames[index], centerX, 0.33F * textHeight, headerview.dayNamePaint);
				cs.drawText(headerview.dates[index], centerX, 0.66F * textHeight, headerview.datePaint);
				index++;
			}
		}
		else
		{
			int index = 0;
			for (DayView dayView : dayViews)
			{
				float centerX = dayView.bounds.centerX();
				cs.drawText(headerview.dayNames[index], centerX, textHeight * 0.5F, headerview.dayNamePaint);
				index++;
			}
		}
		
		float cornerLeft = (float)headerScrollX;
		// The corner is drawn at scrollX, so it stays fixed above the time line and covers header
		// labels that scroll beneath it.
		cs.drawRect(cornerLeft, 0.0F, cornerLeft + this.timeLineView.width, this.headerView.height, this.style.cornerPaint);
		cs.translate(0.0F, -(headerBounds.top + headerOffset));

		// time line with hour labels
		int timeScrollX = this.getScrollX();
		int timeScrollY = this.getScrollY();
		cs.save();
		RectF timeBounds = this.timeLineView.bounds;
		float timeLeft = (float)timeScrollX;
		float clipLeft = timeBounds.left + timeLeft;
		float timeTop = (float)timeScrollY;
		cs.clipRect(clipLeft, timeBounds.top + timeTop, timeBounds.right + timeLeft, timeTop + timeBounds.bottom);
		// Only the horizontal scroll is compensated, so the time line stays at the left while its
		// labels scroll vertically with the day content.
		cs.translate(timeLeft, timeBounds.top);
		TimeLineView timelineview = this.timeLineView;
		TaskView taskview = timelineview.weekView.getSelectedTaskView();
		if (taskview != null)
		{
			ScheduleTask scheduletask = taskview.task;
			float taskTop = timelineview.layout.getY(scheduletask.offsetMillis);
			float taskBottom = timelineview.layout.getY(scheduletask.offsetMillis + scheduletask.duration);
			// Highlights the selected task's time span across the time line.
			cs.drawRect(1.0F, taskTop, timelineview.width - 2.0F, taskBottom, taskview.highlightPaint);
		}
		
		// currentTime is only updated in layoutDays, so this marker moves only when a refresh
		// runs.
		float nowY = timelineview.layout.getY(timelineview.currentTime);
		cs.drawLine(0.0F, nowY, timelineview.width, nowY, timelineview.currentTimePaint);
		int viewScrollY = timelineview.weekView.getScrollY();
		float lineWidth = timelineview.width;
		float visibleHeight = timelineview.height;
		float labelX = lineWidth * 0.5F;
		// The label at index hour is drawn at the y of hour + 1 hours, and only when that y minus
		// scrollY lies within the visible height.
		for (int hour = 0; hour < 23; hour++)
		{
			int labelY = timelineview.layout.getY(3600000 * (hour + 1));
			int visibleY = labelY - viewScrollY;
			if (visibleY >= 0 && visibleY <= visibleHeight)
				cs.drawText(timelineview.hourLabels[hour], labelX, (float)labelY, timelineview.labelPaint);
		}
		
		cs.restore();	
		if (this.dragController.isDragging())
		{
			cs.save();
			// dragRect is in view coordinates, so the bitmap is drawn after undoing the scroll.
			cs.translate(scrollX, scrollY);
			DragController dragcontroller = this.dragController;
			Bitmap bitmap = dragcontroller.bitmap;
			RectF dragRect = dragcontroller.dragRect;
			cs.drawBitmap(bitmap, dragRect.left, dragRect.top, dragcontroller.weekView.getStyle().dragPaint);
			cs.restore();
		}
		
		if (this.taskInfoView.isShowing())
		{
			cs.save();
			RectF infoBounds = this.taskInfoView.bounds;
			cs.translate(infoBounds.left + scrollX, infoBounds.top + scrollY);
			TaskInfoView taskinfoview = this.taskInfoView;
			float offset = taskinfoview.bitmapOffset;
			// -1 means the panel is hidden. Otherwise the bitmap is drawn lowered by bitmapOffset,
			// which layoutDays starts at the full bitmap height when the panel first appears.
			if (offset != -1.0F)
			{
				cs.drawBitmap(taskinfoview.bitmap, 0.0F, -taskinfoview.backgroundPadding.top + offset, taskinfoview.bitmapPaint);
			}
			
			cs.restore();
		}
		
		if (!this.taskDragView.tasks.isEmpty())
		{
			cs.save();
			RectF dragBounds = this.taskDragView.bounds;
			// The strip is drawn fixed at its screen position, with each task view translated to
			// its own bounds.
			cs.translate(dragBounds.left + scrollX, dragBounds.top + scrollY);
			for (TaskView taskView : this.taskDragView.taskViews)
			{
				RectF taskBounds = taskView.bounds;
				cs.translate(taskBounds.left, taskBounds.top);
				taskView.draw(cs);
				cs.translate(-taskBounds.left, -taskBounds.top);
			}
			
			cs.restore();
		}
		
		if (this.flashing)
		{
			cs.translate(scrollX, scrollY);
			cs.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.style.flashPaint);
			cs.translate(-scrollX, -scrollY);
		}
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Every layout pass forces the regions to be recomputed before refreshing.
		this.requestLayoutElements();
		this.refresh();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionevent)
	{
		boolean flag = false;
		// The low byte 1 is ACTION_UP, so finger-up is handled here before the event also goes to
		// the gesture handler below.
		if ((motionevent.getAction() & 255) == 1)
		{
			if (this.dragController.isDragging())
			{
				float x = motionevent.getX();
				int scrollX = getScrollX();
				float y = motionevent.getY();
				int scrollY = getScrollY();
				DragController dragcontroller = this.dragController;
				// The drop day is the one under the drag rectangle's horizontal center, converted
				// to content coordinates.
				DayView dayview = dragcontroller.weekView.findDayView(dragcontroller.dragRect.centerX() + scrollX);
				if (dayview != null)
				{
					TaskView taskview = dragcontroller.taskView;
					dragcontroller.weekView.getScrollX();
					// The drop top is made relative to the day and clamped at 0, and a drop
					// running past the day's end is pulled back. For example, a content height of
					// 1440, a task of 60 and a top of 1420 give a bottom of 1480, so the top
					// becomes 1380.
					float top = Math.max(dragcontroller.dragRect.top + dragcontroller.weekView.getScrollY() - dayview.bounds.top, 0.0F);
					float bottom = taskview.height + top;
					if (bottom - dayview.contentBounds.height() > 0.0F)
					{
						top -= bottom - dayview.contentBounds.height();
						bottom = top + taskview.height;
					}
					
					// look for another task overlapping the drop position
					Iterator iterator = dayview.taskViews.iterator();
					TaskView overlapping;
					boolean containsTop;
					boolean containsBottom;
					boolean inside;
					do
					{
						if (!iterator.hasNext())
						{
							overlapping = null;
							break;
						}
						overlapping = (TaskView)iterator.next();
						RectF rectf = overlapping.bounds;
						containsTop = rectf.contains(rectf.left, top);
						containsBottom = rectf.contains(rectf.left, bottom);
						inside = rectf.top >= top && rectf.bottom <= bottom;
					}
					while (!containsTop && !containsBottom && !inside || overlapping.equals(taskview));

					boolean dropped;
					if (overlapping == null)
					{
						// Pixels are converted to a time of day through hourHeight. For example,
						// with 60 px per hour a top of 570 gives 34,200,000 ms (9:30). Seconds and
						// milliseconds are zeroed after adding it, so the time is cut to whole
						// minutes.
						int offset = (int) (top * 3600000 / dayview.layout.hourHeight);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(dayview.date);
						calendar.set(11, 0);
						calendar.set(12, 0);
						calendar.set(13, 0);
						calendar.add(14, offset);
						calendar.set(13, 0);
						calendar.set(14, 0);
						ScheduleTask scheduletask = taskview.task;
						Schedule schedule = dayview.weekView.getModel();
						taskview.refresh();
						// Tasks that already belong to a day are moved with scheduleTaskOn; tasks
						// with no day are scheduled with scheduleTask.
						if (scheduletask.day != null)
							schedule.scheduleTaskOn(scheduletask, calendar.getTime());
						else
							schedule.scheduleTask(calendar.getTime(), scheduletask);
						taskview.refresh();
						// Marks the day dirty so the next layoutDays rebuilds its task views at
						// the new position.
						dayview.dirty = true;
						dayview.weekView.setSelectedTaskView(taskview);
						dayview.weekView.requestRefresh();
						dropped = true;
					}
					else
					{
						dropped = false;
					}

					if (dropped)
					{
						// On success the drag listener gets the dropped view and the controller's
						// task view is cleared; an overlapping drop flashes and vibrates instead.
						dragcontroller.taskView.setDropped(true);
						dragcontroller.dragListener.onDrop(dragcontroller.taskView);
						dragcontroller.taskView = null;
						dragcontroller.weekView.requestRefresh();
					}
					else
					{
						dragcontroller.weekView.flashError();
					}
				}
			}
			else if (!this.flingController.handler.hasMessages(0))
				this.flingController.snapToDay();
		}

		if ((this.gestureHandler.onTouchEvent(motionevent)) || (super.onTouchEvent(motionevent)))
			flag = true;
		return flag;
	}
	
	@Override
	public void scrollBy(int x, int y)
	{
		// External scroll requests take the same path as gestures, so they get the same clamping
		// and day paging.
		scrollContent(x, y);
	}
	
	public void setModel(Schedule schedule)
	{
		// Replaces whatever listener the schedule held. No refresh is triggered here.
		this.model = schedule;
		this.model.scheduleListener = this.scheduleListener;
	}
	
	public void setOnSelectTaskListener(OnSelectTaskListener onselecttasklistener)
	{
		this.onSelectTaskListener = onselecttasklistener;
	}
	
	/**
	 * Does nothing when the view is already selected. The old view is refreshed so it redraws
	 * unselected, and the listener is told only about a non-null selection. The regions are
	 * re-laid out because the info panel's height depends on the selection.
	 */
	public void setSelectedTaskView(TaskView taskview)
	{
		if (this.selectedTaskView != taskview)
		{
			if (this.selectedTaskView != null)
				this.selectedTaskView.refresh();
			this.selectedTaskView = taskview;
			if (this.onSelectTaskListener != null && this.selectedTaskView != null)
				this.onSelectTaskListener.onTaskSelected(this.selectedTaskView.task);
			this.requestLayoutElements();
			this.requestRefresh();
		}
	}
	
	/**
	 * Moves along the dominant axis only; the smaller component is dropped, and ties, including 0
	 * and 0, go to the vertical branch. Returns true only when startDate moved by a day.
	 */
	public boolean scrollContent(float dx, float dy)
	{
		boolean dayChanged = false;
		ColumnView columnview = this.dayViewContainer;
		RectF rectf = columnview.bounds;
		RectF rectf2 = columnview.contentBounds;
		float absX = Math.abs(dx);
		float absY = Math.abs(dy);
		if (absX > absY)
		{
			float newScrollX = dx + (float)this.getScrollX();
			// Scrolling past the content edge does not move the content further: it shifts
			// startDate by a day, lays out again and resets scrollX to 0. Without a further day,
			// the fling is stopped at the edge and no scroll is applied.
			if (rectf2.right <= rectf.right + newScrollX)
			{
				if (!this.layout.hasNext)
				{
					this.flingController.stopAtEdge();
				}
				else
				{
					this.startDate.add(5, 1);
					this.refresh();
					this.scrollTo(0, this.getScrollY());
                    dayChanged = true;
				}
			}
			else if (rectf2.left >= rectf.left + newScrollX)
			{
				if (!this.layout.hasPrevious)
				{
					this.flingController.stopAtEdge();
				}
				else
				{
					this.startDate.add(5, -1);
					this.refresh();
					this.scrollTo(0, this.getScrollY());
                    dayChanged = true;
				}
			}
            else {
                this.scrollTo((int) newScrollX, this.getScrollY());
                dayChanged = false;
            }
		}
		else
		{
			// Vertical scroll is clamped to 0 through content height minus container height. For
			// example, a content height of 1440 and a container of 600 give a maximum of 840, so
			// 800 + 100 becomes 840.
			float newScrollY = dy + (float)this.getScrollY();
            if(newScrollY < 0) {
                this.scrollTo(this.getScrollX(), 0);
                dayChanged = false;
            } else {
                if (newScrollY > rectf2.height() - rectf.height()) {
                    this.scrollTo(this.getScrollX(), (int) (rectf2.height() - rectf.height()));
                    dayChanged = false;
                } else {
                    super.scrollBy(0, (int) dy);
                    dayChanged = false;
                }
            }
		}
		
		return dayChanged;
	}
	
	/**
	 * Returns the first visible day whose content bounds hold x, with the left edge included and
	 * the right edge excluded, or null. x must be in content coordinates.
	 */
	public DayView findDayView(float x)
	{
		Iterator iterator = this.dayViewContainer.iterator();
		DayView dayview;
		do
		{
			if (!iterator.hasNext())
			{
				dayview = null;
				break;
			}
			else
				dayview = (DayView)iterator.next();
		}
		while (!(x >= dayview.contentBounds.left) || !(x < dayview.contentBounds.right));
		
		return dayview;
	}
	
	public void requestLayoutElements()
	{
		this.forceLayoutElements = true;
	}
	
	public final void layoutDays(int w)
	{
		Style style = this.style;
		int dayCount = style.visibleDays;
		float totalHeight = 24.0F * style.hourHeight;

		// The day columns share the width left after the time line. For example, 1080 px, a time
		// line of 80 and 5 days give 200 each.
		float dayWidth = ((float)w - (float)this.timeLineView.width) / (float)dayCount;
		Date date = this.startDate.getTime();
		// startDate is clamped to the model's first date.
		if (this.model.startDate != null && date.compareTo(this.model.startDate) < 0)
		{
			this.startDate.setTime(this.model.startDate);
			date = this.startDate.getTime();
		}

        if(this.model.endDate != null) {
            // If the last visible day, dayCount - 1 days after the start, passes the model's end,
            // startDate is pulled back by the excess. For example, an end 2 days after the start
            // with 5 visible days gives 2 d - 4 d = -2 d.
            long overflow = this.model.endDate.getTime() - ((date.getTime() + (long) (dayCount - 1) * (long) 24 * 3600 * 1000));
            if (overflow < 0) {
                this.startDate.setTimeInMillis(this.startDate.getTimeInMillis() + overflow);
            }
        }

        // starts one day before the first visible day
        Calendar calendar = (Calendar)this.startDate.clone();
        calendar.add(Calendar.DATE, -1);
		this.layout = new WeekLayout(totalHeight, dayWidth, this.startDate, dayCount);
		
		// Visits dayCount + 2 dates, from the buffer day before the start to the buffer day after
		// the last visible day, and keeps only the days the model returns. A missing first day
		// sets hasPrevious false and firstDayOffset 0, and a missing day after at least one found
		// day sets hasNext false.
		for (int i = 0; i < 2 + this.layout.dayCount; i++)
		{
			Date dayDate = calendar.getTime();
			ScheduleDay scheduleday = this.model.getDay(dayDate, true);

			if (scheduleday != null)
			{
				this.layout.days.add(scheduleday);
			}
			else if (i == 0)
			{
				this.layout.hasPrevious = false;
				this.layout.firstDayOffset = 0;
			}
			else
			{
				if (!this.layout.days.isEmpty())
					this.layout.hasNext = false;
			}

			calendar.add(Calendar.DATE, 1);
		}
		
		// After the loop the calendar points one day past the last buffer day, and a missing day
		// there also clears hasNext.
		if (this.model.getDay(calendar.getTime(), true) == null)
			this.layout.hasNext = false;

		WeekLayout weeklayout = this.layout;
		DayContainer container = this.dayViewContainer;
		weeklayout.dayContainer = container;
		boolean reload = this.reloadTaskViews;
		Date today = container.weekView.getTodayDate().getTime();
		float columnWidth = weeklayout.dayWidth;
		float contentHeight = weeklayout.totalHeight;
		float spacing = container.weekView.getStyle().daySpacing;
		int firstDayOffset = weeklayout.firstDayOffset;
		RectF containerBounds = container.bounds;
		// Each unit of firstDayOffset moves the first laid-out day one column left of the
		// container, off screen. With an offset of 0 the first day starts at the container's left
		// edge.
		float left = containerBounds.left - firstDayOffset * columnWidth;
		float top = containerBounds.top;
		ArrayList<ScheduleDay> days = weeklayout.days;
		int dayTotal = days.size();
		// The content spans every laid-out day; scrollContent compares it with the container
		// bounds to decide when to page.
		container.contentBounds = new RectF(left, top, dayTotal * columnWidth + left, contentHeight + top);
		ArrayList<DayView> dayViews = new ArrayList<>(days.size());
		for (ScheduleDay scheduleday : days)
		{
			Date dayDate = scheduleday.date;
			// DayViews are cached per ScheduleDay and reused across layouts; only cache misses
			// create new ones.
			DayView dayview = container.dayViewCache.get(scheduleday);
			if (dayview == null)
			{
				dayview = new DayView(container.weekView, dayDate);
				dayview.day = scheduleday;
				container.dayViewCache.put(scheduleday, dayview);
			}

			dayview.setFrame(left, top, columnWidth - spacing, container.height);
			// Date.equals needs an exact millisecond match with todayDate's midnight.
			dayview.today = today.equals(dayDate);
			dayview.layout = weeklayout;
			RectF dayBounds = dayview.bounds;
			float dayTop = dayBounds.top;
			dayview.contentBounds = new RectF(dayBounds.left, dayTop, dayBounds.right, weeklayout.totalHeight + dayTop);

			// Task views are rebuilt when the day is dirty, a reload is pending or the task count
			// no longer matches the model, which catches added or removed tasks. Each task spans
			// the day's width from the y of its start to the y of its end.
			if (dayview.dirty || reload || dayview.taskViews.size() != dayview.day.tasks.size())
			{
				dayview.taskViews.clear();
				if (dayview.day != null)
				{
					TaskAdapter taskadapter = dayview.weekView.getTaskAdapter();
					for (ScheduleTask scheduletask : dayview.day)
					{
						float taskTop = weeklayout.getY(scheduletask.offsetMillis);
						float taskBottom = weeklayout.getY(scheduletask.offsetMillis + scheduletask.duration);
						WeekView weekView = taskadapter.weekView;
						TaskView taskview = new TaskView(weekView, scheduletask);
						taskview.parent = dayview;
						taskview.setBounds(0.0F, taskTop, dayview.width, taskBottom);
						taskview.prepare();
						dayview.taskViews.add(taskview);
					}
				}

				// one horizontal line per hour: x0, y0, x1, y1
				float lineWidth = dayview.width;
				int index = 0;
				int hour = 1;
				while (true)
				{
					float[] lines = dayview.hourLines;
					if (index >= lines.length)
						break;
					// Line k is at k × hourHeight, four floats per line, until the array is full,
					// so its length must be a multiple of four. For example, 92 floats give 23
					// lines.
					float lineY = hour * weeklayout.hourHeight;
					lines[index] = 0.0F;
					lines[index + 1] = lineY;
					lines[index + 2] = lineWidth;
					lines[index + 3] = lineY;
					hour++;
					index += 4;
				}
				dayview.dirty = false;
			}
			dayViews.add(dayview);
			left += columnWidth;
		}

		// The visible list is replaced as a whole; onDraw, findDayView and the header read this
		// list.
		container.dayViews = dayViews;
		HeaderView headerview = this.headerView;
		headerview.layout = this.layout;
		ArrayList<DayView> headerDays = headerview.weekView.getDayViewContainer().dayViews;

		// The header arrays run parallel to dayViews. Day names are always filled, dates only when
		// the formatter's showDate is set, and each string is looked up in the cache before
		// formatting.
		headerview.dayNames = new String[headerDays.size()];
		headerview.dates = new String[headerDays.size()];
		FormatCache formatcache = headerview.weekView.getDateFormatter();
		headerview.twoLines = formatcache.showDate;
		int dayIndex = 0;
		for (DayView dayView : headerDays)
		{
			Date dayDate = dayView.date;
			String[] dayNames = headerview.dayNames;
			long dayTime = dayDate.getTime();
			String dayName = formatcache.dayNameCache.get(dayTime);
			if (dayName == null)
			{
				dayName = formatcache.dayNameFormat.format(dayDate);
				formatcache.dayNameCache.put(dayTime, dayName);
			}

			dayNames[dayIndex] = dayName;
			if (headerview.twoLines)
			{
				String[] dates = headerview.dates;
				long dateTime = dayDate.getTime();
				String dateText = formatcache.dateCache.get(dateTime);
				if (dateText == null)
				{
					dateText = formatcache.dateFormat.format(dayDate);
					formatcache.dateCache.put(dateTime, dateText);
				}

				dates[dayIndex] = dateText;
			}

			dayIndex++;
		}
		
		TimeLineView timelineview = this.timeLineView;
		timelineview.layout = this.layout;
		// Refreshes the time line's current-time marker on each layout.
		timelineview.currentTime = DateUtils.offsetMillis(new Date());

		// renders the info panel of the selected task into its bitmap
		TaskInfoView taskinfoview = this.taskInfoView;
		boolean reloadInfo = this.reloadTaskViews;
		TaskView selected = taskinfoview.weekView.getSelectedTaskView();
		if (selected != null)
		{
			// The bitmap is re-rendered only when the selection changed, the selected task changed
			// or a reload is pending; otherwise the previous rendering is kept.
			if (selected != taskinfoview.shownTaskView || taskinfoview.taskChanged || reloadInfo)
			{
				TaskView shown = taskinfoview.weekView.getSelectedTaskView();
				ScheduleTask task = shown.task;
				Date taskStart = task.getDate();
				String timeText = taskinfoview.timeFormat.format(taskStart);
				String title = task.text;
				int infoWidth = (int) taskinfoview.width;
				Rect padding = taskinfoview.backgroundPadding;
				// The bitmap is the panel size plus the background padding on each side. For
				// example, a 1080×80 panel with 8 px padding gives 1096×96.
				int bitmapWidth = padding.left + padding.right + infoWidth;
				int infoHeight = (int) taskinfoview.height;
				int bitmapHeight = padding.top + padding.bottom + infoHeight;
				Bitmap bitmap = taskinfoview.bitmap;
				// The bitmap is created at the current size, recreated when that size changes, and
				// otherwise only cleared and redrawn.
				if (bitmap == null || bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight)
				{
					taskinfoview.bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				}
				else
				{
					bitmap.eraseColor(0);
				}
				if (!taskinfoview.items.isEmpty())
				{
					// Buttons are right-aligned and vertically centered on the panel. For example,
					// a width of 1096 and two buttons of 48 start them at 1000 and 1048.
					float buttonLeft = bitmapWidth - taskinfoview.buttonSize * taskinfoview.items.size();
					for (TaskInfoView.TaskInfoItem item : taskinfoview.items)
					{
						float centerY = taskinfoview.height * 0.5F;
						float buttonSize = taskinfoview.buttonSize;
						item.setFrame(buttonLeft, centerY - buttonSize * 0.5F, buttonSize, buttonSize);
						buttonLeft += taskinfoview.buttonSize;
					}
				}
				// The background drawable fills the whole bitmap. Drawing then moves inside the
				// padding, where the task's color fills the panel before the icons and text go on
				// top.
				taskinfoview.background.setBounds(0, 0, bitmapWidth, bitmapHeight);
				Canvas canvas = new Canvas(taskinfoview.bitmap);
				taskinfoview.background.draw(canvas);
				Rect shadow = taskinfoview.backgroundPadding;
				canvas.translate(shadow.left, shadow.top);
				taskinfoview.colorPaint.setColor(task.color);
				canvas.drawRect(0.0F, 0.0F, taskinfoview.width, taskinfoview.height + taskinfoview.backgroundPadding.top, taskinfoview.colorPaint);
				if (!taskinfoview.items.isEmpty())
				{
					taskinfoview.items.size();
					for (TaskInfoView.TaskInfoItem item : taskinfoview.items)
					{
						RectF itemBounds = item.bounds;
						canvas.translate(itemBounds.left, itemBounds.top);
						item.icon.draw(canvas);
						canvas.translate(-itemBounds.left, -itemBounds.top);
					}
				}
				// The title wraps within the width left beside the buttons. The title and time
				// block is centered vertically, and the time text is drawn one padding below the
				// title.
				int textWidth = (int) (taskinfoview.width - taskinfoview.buttonSize * taskinfoview.items.size());
				StaticLayout titleLayout = new StaticLayout(title, taskinfoview.titlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				canvas.translate(taskinfoview.padding, (taskinfoview.height - titleLayout.getHeight() - taskinfoview.timePaint.getTextSize() - taskinfoview.padding) * 0.5F);
				titleLayout.draw(canvas);
				canvas.drawText(timeText, 0.0F, titleLayout.getHeight() - taskinfoview.timePaint.ascent() - taskinfoview.timePaint.descent() + taskinfoview.padding, taskinfoview.timePaint);
				taskinfoview.shownTaskView = shown;
			}
			// When the panel first appears its offset starts at the bitmap height, so it is drawn
			// fully lowered, and the animation handler is restarted. With no selection the offset
			// is -1, which hides the panel in onDraw.
			if (taskinfoview.bitmapOffset == -1.0F)
			{
				taskinfoview.bitmapOffset = taskinfoview.bitmap.getHeight();
				taskinfoview.animationHandler.removeMessages(0);
				taskinfoview.animationHandler.sendEmptyMessage(0);
			}
		}
		else
		{
			taskinfoview.bitmapOffset = -1.0F;
		}
		
		TaskDragView taskdragview = this.taskDragView;
		WeekLayout dragLayout = this.layout;
		// The strip's task views are rebuilt on every layout, each one day column wide and placed
		// left to right with padding gaps. For example, padding 8 and a width of 200 put them at x
		// 8, 216 and 424.
		taskdragview.taskViews.clear();
		float itemWidth = dragLayout.dayWidth;
		if (!taskdragview.tasks.isEmpty())
		{
			float itemLeft = taskdragview.padding;
			TaskAdapter taskadapter = taskdragview.weekView.getTaskAdapter();
			for (ScheduleTask scheduletask : taskdragview.tasks)
			{
				WeekView weekView = taskadapter.weekView;
				TaskView taskview = new TaskView(weekView, scheduletask);
				taskview.parent = taskdragview;
				taskview.setFrame(itemLeft, taskdragview.padding, itemWidth, taskdragview.itemHeight);
				taskview.prepare();
				taskdragview.taskViews.add(taskview);
				itemLeft += taskdragview.padding + itemWidth;
			}
		}
		taskdragview.contentBounds = new RectF(taskdragview.bounds);
		// The reload request is consumed here, after the days, the info bitmap and the strip have
		// all used it.
		this.reloadTaskViews = false;
	}
	
	/**
	 * Called by setSelectedTaskView each time a different, non-null task view becomes selected.
	 */
	public static abstract interface OnSelectTaskListener
	{
		public abstract void onTaskSelected(ScheduleTask scheduletask);
	}
}
