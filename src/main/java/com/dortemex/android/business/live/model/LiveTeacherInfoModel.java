/*
 * Describes one teacher in a live course's teacher list, carrying the same name, avatar, profile,
 * follow-count and authenticated fields as CourseDetail.LiveTeacherInfoBean plus source, level,
 * code, post type and a followed flag. It is a plain serializable bean with no logic, so unset
 * fields stay 0, false or null.
 */
package com.dortemex.android.business.live.model;

import java.io.Serializable;

/**
 * 直播详情 - 讲师信息
 */
public class LiveTeacherInfoModel implements Serializable {

    /**
     * An int here, so two teachers are matched by numeric equality, and an unset id reads 0.
     */
    private int id;
    private String name;
    private String avatar;
    private String profile;
    /**
     * Set independently of followed; toggling followed does not adjust followCount, so a caller
     * recording a follow or unfollow must change both, for example followed true with followCount
     * going from 10 to 11.
     */
    private int followCount;
    private boolean authenticated;
    private String teacherSource;
    private String levelName;
    private String teacherCode;
    private int postType;
    private boolean followed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public String getTeacherSource() {
        return teacherSource;
    }

    public void setTeacherSource(String teacherSource) {
        this.teacherSource = teacherSource;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getTeacherCode() {
        return teacherCode;
    }

    public void setTeacherCode(String teacherCode) {
        this.teacherCode = teacherCode;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
