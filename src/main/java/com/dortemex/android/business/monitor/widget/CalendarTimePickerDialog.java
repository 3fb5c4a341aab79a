/*
 * Shows a bottom-sheet month calendar for picking a playback day. bindData wires the views and
 * then builds the grid for the reference month, and the year and month buttons shift
 * displayYear/displayMonth and rebuild it. Tapping a selectable day requests that day's video
 * list. Only a non-empty response makes the day the selection, moves the grid to its month and
 * redraws. The confirm button hands the selected date and the time span of the returned videos to
 * CalendarTimeCallback. setData and setDialogTitle take effect only if called before bindData
 * runs, and every rebuild reuses the shared Calendar, days list and adapter.
 */
package com.dortemex.android.business.monitor.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.ShopHostProvider;
import com.dortemex.android.business.monitor.detection.model.DetectionVideoInfoModel;
import com.dortemex.android.business.monitor.setting.model.VideoInfoModel;
import com.dortemex.android.business.monitor.widget.callback.CalendarTimeCallback;
import com.dortemex.android.business.monitor.widget.callback.CancelCallback;
import com.dortemex.android.business.monitor.widget.callback.SelectedCallback;
import com.dortemex.android.business.monitor.widget.adapter.CalendarAdapter;
import com.dortemex.android.business.monitor.widget.model.THTimePickerModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastManager;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.HttpRequest2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarTimePickerDialog extends BaseDialog {
    /**
     * Day confirmed by a non-empty video response; it marks the selected cell and is what the
     * confirm button reports. It stays null until such a response arrives.
     */
    private THTimePickerModel selectedTime;
    private THTextView cancelView;
    private THTextView titleView;

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    private RecyclerView recyclerView;
    private THTextView sureView;
    private Calendar calendar;
    private CalendarAdapter calendarAdapter;
    private String dialogTitle;
    private THTextView dateView;
    private THTextView reduceYearView;
    private THTextView reduceMonthView;
    private THTextView increaseMonthView;
    private THTextView increaseYearView;
    /**
     * Reference date for the nowTime mark and for every selection rule. Without setData it
     * defaults to the device's today, with a 1-based month.
     */
    private THTimePickerModel currentTime;
    /**
     * Grid cells in row order, seven per row: padding days from the previous month, then the
     * displayed month, then padding from the next month. The click handler indexes this list, and
     * the adapter receives it on each rebuild.
     */
    private List<THTimePickerModel> days;
    /**
     * Month shown in the grid; displayMonth is 1-based (1 to 12), unlike Calendar.MONTH.
     */
    private int displayYear;
    private int displayMonth;
    private CalendarTimeCallback calendarTimeCallBack;
    /**
     * Selection rule, read on every rebuild: "all", "past", "future" or "pastSeven". Any other
     * value matches no case and leaves canSelect untouched.
     */
    private String canSelectDateType = "all";
    private SelectedCallback calendarSelectTimeCallBack;
    private CancelCallback calendarCancelCallBack;
    private String functionCode;
    public VideoInfoModel videoInfo;
    private int lastIndex = -1;
    /**
     * Videos returned for the latest tapped day; the confirm button needs this list to be
     * non-empty.
     */
    private List<DetectionVideoInfoModel.DetectionVideoItem> videoList;
    /**
     * Most recently tapped day; responses for any other day are ignored.
     */
    private THTimePickerModel pendingTime;

    public void setCanSelectDateType(String canSelectDateType) {
        this.canSelectDateType = canSelectDateType;
    }

    public void setCalendarSelectTimeCallBack(SelectedCallback calendarSelectTimeCallBack) {
        this.calendarSelectTimeCallBack = calendarSelectTimeCallBack;
    }

    public void setCalendarTimeCallBack(CalendarTimeCallback calendarTimeCallBack) {
        this.calendarTimeCallBack = calendarTimeCallBack;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public void setVideoInfoModel(VideoInfoModel videoInfoModel) {
        this.videoInfo = videoInfoModel;
    }

    public void setCalendarCancelCallBack(CancelCallback calendarCancelCallBack) {
        this.calendarCancelCallBack = calendarCancelCallBack;
    }

    public static CalendarTimePickerDialog newInstance() {
        CalendarTimePickerDialog calendarTimePickerDialog = new CalendarTimePickerDialog();
        // Configures a full-width, wrap-height dialog anchored to the bottom, using the calendar
        // layout.
        calendarTimePickerDialog.configs(
                -1,
                R.layout.business_monitor_dialog_calendar_time_picker,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutIndexs.Bottom,
                null);
        return calendarTimePickerDialog;
    }

    public void setData(THTimePickerModel currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        // Views and the adapter must exist before dialogConfig, because refreshDays writes to
        // dateView and calendarAdapter.
        initViews(holder);
        dialogConfig();

    }

    private void dialogConfig() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Calendar.MONTH is 0-based, so one is added to match the 1-based months used everywhere
        // else.
        if (currentTime == null) {
            currentTime = new THTimePickerModel(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE));
        }
        displayYear = currentTime.getYear();
        displayMonth = currentTime.getMonth();
        refreshDays();
    }

    private void refreshDays() {
        if (days == null) {
            days = new ArrayList<>();
        }
        // Cleared and refilled on each rebuild, so the click handler always indexes the current
        // grid.
        days.clear();

        // The guards keep the calendar's current year or month when the display value is not
        // positive.
        if (displayYear > 0) {
            calendar.set(Calendar.YEAR, displayYear);
        }
        if (displayMonth > 0) {
            calendar.set(Calendar.MONTH, displayMonth - 1);
        }
        // The offset must be read first: it moves the shared calendar to day 1, which getMaxDay
        // and getMonthMaxDay then work from.
        int offsetSize = getFirstWeekdayOffset(calendar);
        int maxDay = getMaxDay(calendar);

        // Trailing padding completes the last row of seven. Example: a month starting on Wednesday
        // (offset 3) with 31 days gives 34 % 7 = 6, so one next-month day fills a fifth row of 35
        // cells; a remainder of 0 adds none.
        int remainder = (offsetSize + maxDay) % 7;
        int supplementDay = remainder == 0 ? 0 : 7 - remainder;

        int lastMonthMaxDay = getMonthMaxDay();
        // January (MONTH 0) borrows December of the previous year; otherwise the 0-based MONTH
        // value equals the previous month's 1-based number.
        int lastMonthYear = calendar.get(Calendar.MONTH) == 0 ? calendar.get(Calendar.YEAR) - 1 : calendar.get(Calendar.YEAR);
        int lastMonth = calendar.get(Calendar.MONTH) == 0 ? 12 : calendar.get(Calendar.MONTH);
        // Counts down so the padding days ascend: offset 3 with a 30-day previous month adds days
        // 28, 29 and 30.
        for (int i = offsetSize - 1; i >= 0; i--) {
            THTimePickerModel lastMonthTime = new THTimePickerModel(lastMonthYear, lastMonth,
                    lastMonthMaxDay - i, false, false, false);
            days.add(lastMonthTime);
        }

        for (int i = 1; i <= maxDay; i++) {
            THTimePickerModel time = new THTimePickerModel(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    i);
            // Maps the rule string to a case: all → 0, future → 1, past → 2, pastSeven → 3.
            int lookType = -1;
            switch (canSelectDateType) {
                case "past":
                    lookType = 2;
                    break;
                case "future":
                    lookType = 1;
                    break;
                case "all":
                    lookType = 0;
                    break;
                case "pastSeven":
                    lookType = 3;
                    break;
            }
            switch (lookType) {
                case 0:
                    time.setCanSelect(true);
                    break;
                case 1:
                    // Selectable when the day is on or after the reference date, compared by year,
                    // then month, then day.
                    time.setCanSelect(currentTime.getYear() < time.getYear()
                            || (currentTime.getYear() == time.getYear() && currentTime.getMonth() < time.getMonth())
                            || (currentTime.getYear() == time.getYear() && currentTime.getMonth() == time.getMonth() && currentTime.getDay() <= time.getDay()));
                    break;
                case 2:
                    // Selectable when the day is on or before the reference date, using the same
                    // year, month, day order.
                    time.setCanSelect(currentTime.getYear() > time.getYear() || (currentTime.getYear() == time.getYear() && currentTime.getMonth() > time.getMonth())
                            || (currentTime.getYear() == time.getYear() && currentTime.getMonth() == time.getMonth() && currentTime.getDay() >= time.getDay()));
                    break;
                case 3:
                    // Starts unselectable and opens only the seven days ending on the reference
                    // date. Within the same month that is day-6 to day, so reference day 10 opens
                    // days 4 to 10.
                    time.setCanSelect(false);
                    //当月的
                    if (currentTime.getYear() == time.getYear() && currentTime.getMonth() == time.getMonth()
                            && (i >= currentTime.getDay() - 6 && i <= currentTime.getDay())) {
                        time.setCanSelect(true);
                        //跨月的
                    } else if (currentTime.getYear() == time.getYear() && currentTime.getMonth() == time.getMonth() + 1
                            && currentTime.getDay() < 7) {
                        // Reference day below 7 in the following month: the tail of this month
                        // completes the week. Reference day 3 and a 28-day month give i > 3 + 28 -
                        // 7 = 24, so days 25 to 28 plus days 1 to 3 make seven.
                        if (i > currentTime.getDay() + maxDay - 7) {
                            time.setCanSelect(true);
                        } else {
                            time.setCanSelect(false);
                        }
                        //跨年的
                    } else if (currentTime.getYear() == time.getYear() + 1 && time.getMonth() == 12 && currentTime.getMonth() == 1
                            && currentTime.getDay() < 7) {

                        // Same rule across a year boundary, reached only for December with a
                        // January reference. Reference day 2 gives i > 2 + 31 - 7 = 26, opening
                        // days 27 to 31.
                        if (i > currentTime.getDay() + maxDay - 7) {
                            time.setCanSelect(true);
                        } else {
                            time.setCanSelect(false);
                        }
                    }
                    break;
            }
            // The marks compare against displayYear and displayMonth, so they appear only in the
            // month being shown.
            time.setNowTime(currentTime != null && i == currentTime.getDay() && displayYear == currentTime.getYear() && displayMonth == currentTime.getMonth());
            time.setSelected(selectedTime != null && i == selectedTime.getDay() && displayYear == selectedTime.getYear() && displayMonth == selectedTime.getMonth());
            days.add(time);
        }

        // December (MONTH 11) rolls into January of the next year; otherwise MONTH + 2 is the next
        // month's 1-based number.
        int nextMonthYear = calendar.get(Calendar.MONTH) == 11 ? calendar.get(Calendar.YEAR) + 1 : calendar.get(Calendar.YEAR);
        int nextMonth = calendar.get(Calendar.MONTH) == 11 ? 1 : calendar.get(Calendar.MONTH) + 2;
        for (int i = 1; i <= supplementDay; i++) {
            THTimePickerModel nextMonthTime = new THTimePickerModel(nextMonthYear, nextMonth,
                    i, false, false, false);
            days.add(nextMonthTime);
        }

        dateView.setText(String.format("%s年%s月", displayYear, displayMonth));
        calendarAdapter.setNewData(days);
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the shared calendar to day 1 and returns its column with Sunday as 0, since DAY_OF_WEEK
     * runs from SUNDAY = 1. Setting the day before the next read also stops a carried-over day
     * such as 31 from rolling the calendar into the following month.
     */
    private int getFirstWeekdayOffset(Calendar calendar) {
        calendar.set(Calendar.DATE, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 获取上一个月最大的天数（28/29/30/31）
     *
     * @return 上一个月最大的天数
     */
    private int getMonthMaxDay() {
        // Works on a clone so the shared calendar stays on the displayed month. Setting day 1
        // before subtracting a month makes the result land in the previous month.
        Calendar instance = (Calendar) calendar.clone();
        instance.set(Calendar.DATE, 1);
        instance.add(Calendar.MONTH, -1);
        return instance.getActualMaximum(Calendar.DATE);
    }

    /**
     * 获取一个月最后一天（28/30/31）
     *
     * @param calendar 日期实例
     * @return 某年某月最大的天数
     */
    private int getMaxDay(Calendar calendar) {
        // Uses the calendar's current year and month, so the caller must have set both first.
        return calendar.getActualMaximum(Calendar.DATE);
    }

    private void initViews(ViewHolder holder) {
        recyclerView = (RecyclerView) holder.getView(R.id.rl_container);
        // Seven columns, one per weekday, matching the row width used when padding the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        calendarAdapter = new CalendarAdapter();
        calendarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping only starts a request; the cell is not selected until the response
                // confirms there are videos.
                THTimePickerModel item = days.get(position);
                if (item.isCanSelect()) {
                    requestVideoList(item);
                }
            }
        });
        calendarAdapter.setNewData(days);
        recyclerView.setAdapter(calendarAdapter);

        cancelView = (THTextView) holder.getView(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (calendarCancelCallBack != null) {
                    calendarCancelCallBack.cancelCallBack();
                }
            }
        });
        titleView = (THTextView) holder.getView(R.id.tv_title);
        // Keeps the layout's own title when none was set.
        if (!TextUtils.isEmpty(dialogTitle)) {
            titleView.setText(dialogTitle);
        }
        sureView = (THTextView) holder.getView(R.id.tv_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs a day whose request returned videos. An empty response leaves
                // videoList empty, so an earlier choice cannot be confirmed until another day with
                // videos is picked.
                if (selectedTime != null && calendarTimeCallBack != null && videoList != null && !videoList.isEmpty()) {
                    // The range takes the first entry's start and the last entry's end, in the
                    // order the response listed them.
                    long startTime = videoList.get(0).getStartTime();
                    long endTime = videoList.get(videoList.size() - 1).getEndTime();
                    // Month and day are written unpadded, so March 5 gives 3 and 5 rather than 03
                    // and 05.
                    calendarTimeCallBack.updateCalendarTime(String.format("%s-%s-%s", selectedTime.getYear(), selectedTime.getMonth(), selectedTime.getDay()), startTime, endTime);
                    dismiss();
                } else {
                    THToastManager.getInstance().showTHToast(getActivity(), "请选择回放日期", getResources().getString(R.string.uikit_icon_mianxing_jinggao));
                }
            }
        });
        reduceYearView = (THTextView) holder.getView(R.id.tv_reduce_year);
        reduceYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year buttons keep the month, and the grid is rebuilt even when the guard
                // blocks the change.
                if (displayYear > 0) {
                    displayYear -= 1;
                }
                refreshDays();
            }
        });
        reduceMonthView = (THTextView) holder.getView(R.id.tv_reduce_month);
        reduceMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month buttons wrap across year ends: back from 1 gives 12 of the previous
                // year, forward from 12 gives 1 of the next.
                if (displayYear > 0 && displayMonth > 0) {
                    if (displayMonth == 1) {
                        displayYear -= 1;
                        displayMonth = 12;
                    } else {
                        displayMonth -= 1;
                    }
                }
                refreshDays();
            }
        });

        dateView = (THTextView) holder.getView(R.id.tv_date);
        increaseMonthView = (THTextView) holder.getView(R.id.tv_increase_month);
        increaseMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayYear > 0 && displayMonth > 0) {
                    if (displayMonth == 12) {
                        displayYear += 1;
                        displayMonth = 1;
                    } else {
                        displayMonth += 1;
                    }
                }
                refreshDays();
            }
        });
        increaseYearView = (THTextView) holder.getView(R.id.tv_increase_year);
        increaseYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayYear > 0) {
                    displayYear += 1;
                }
                refreshDays();
            }
        });
    }

    private void requestVideoList(THTimePickerModel timePickerModel) {
        Map<String, String> params = new HashMap<>();
        // Stored before sending, so a slower earlier response can be told apart from the latest
        // tap.
        pendingTime = timePickerModel;
        params.put("date", String.format("%s-%s-%s", timePickerModel.getYear(), timePickerModel.getMonth(), timePickerModel.getDay()));
        // Only the first four characters pick the type parameter, so functionCode must be set and
        // at least four characters long. Prefixes other than the two listed send no type.
        String functionCode = this.functionCode.substring(0, 4);
        switch (functionCode) {
            case "YDHF":
                params.put("type", "1");
                break;
            case "BDHF":
                params.put("type", "2");
                break;
        }
        // Channel, video and platform are sent only when a VideoInfoModel was given.
        if (videoInfo != null) {
            params.put("channelId", videoInfo.getChannelId());
            params.put("videoId", videoInfo.getVideoId());
            params.put("videoPlatform", String.valueOf(videoInfo.getPlatform()));
        }
        // The URL is the shop host plus a path taken from string resources.
        HttpRequest2.builder(getActivity(), ShopHostProvider.getShopHost() + getResources().getString(R.string.business_monitor_get_video_list))
                .loading(false)
                .params(params)
                .response(new RequestCallback<DetectionVideoInfoModel>() {
                    @Override
                    public void success(DetectionVideoInfoModel detectionVideoInfoModel) {
                        if (detectionVideoInfoModel != null) {
                            // A reference comparison drops responses for any day other than the
                            // latest tap.
                            if (timePickerModel != pendingTime) {
                                return;
                            }
                            // Assigned before the emptiness check, so an empty answer also
                            // replaces the previous list.
                            videoList = detectionVideoInfoModel.getVideoList();
                            if (videoList == null || videoList.size() == 0) {
                                THToastManager.getInstance().showTHToast(getActivity(), "此日期无回放视频");
                            } else {
                                // The display jumps to the selected day's month, so the mark stays
                                // visible even if the month was changed while the request was
                                // running.
                                selectedTime = timePickerModel;
                                displayYear = selectedTime.getYear();
                                displayMonth = selectedTime.getMonth();
                                refreshDays();
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String errorDetail) {
                        // Failures show the error message even for a day that is no longer the
                        // latest tap.
                        THToastManager.getInstance().showTHToast(getActivity(), errorMsg);
                    }
                }).build().get();
    }
}
