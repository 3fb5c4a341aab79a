/*
 * Groups the tasks of one status: the status as an int, a count, and the list of classifications.
 */
package cn.dortemex.easygo.model;

import java.util.List;

/**
 * The tasks of one status (1 not done, 2 waiting for acceptance): their count and classifications.
 */
public class TaskListModel {
    /**
     * A primitive int that reads 0 until set, which is neither of the two documented statuses.
     */
    private int taskStatus;
    /**
     * A nullable Integer that is not tied to classificationInfo.size(), so the two can differ.
     */
    private Integer totalCount;
    private List<TaskDataModel> classificationInfo;

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<TaskDataModel> getClassificationInfo() {
        return classificationInfo;
    }

    public void setClassificationInfo(List<TaskDataModel> classificationInfo) {
        this.classificationInfo = classificationInfo;
    }
}
