/*
 * Carries everything the host passes in to start a chat, as a plain mutable bean. Because it is
 * Serializable, the chat screen receives it as the "params" extra and hands it on to the order
 * picker. The chat screen reads skillsGroupId for input tips, dynamicForm with autoShow and
 * autoSend to pre-post a form, and noKeFuHint for a toast. This class only stores and returns the
 * values, with no checks.
 */
package com.android.tuhukefu.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * What the host hands over when it opens a chat: who the user is, which skill group, where the chat was started
 * from, and the credentials the KeFu server is called with.
 */
public class KeFuParams implements Serializable {

    private String authorization;
    private String authType;
    private String channel;
    private String userId;
    private String userName;
    private String phoneNo;
    /**
     * A primitive int, so a level that was never set reads 0.
     */
    private int userLevel;
    private String skillsGroupId;
    private String sourceUrl;
    private String sourceText;
    private String chatinfoType;
    private String chatinfoId;
    /**
     * The map is stored by reference, not copied. Since the class is Serializable, the map's
     * values must be serializable too, or writing the params into an intent fails with
     * NotSerializableException.
     */
    private Map<String, Object> ext;
    private DynamicForm dynamicForm;
    /**
     * autoShow and autoSend are boxed so they can be left unset. The is- getters use
     * Boolean.TRUE.equals, so null and FALSE both give false, only TRUE gives true, and no
     * unboxing exception can occur.
     */
    private Boolean autoShow;
    private Boolean autoSend;
    /**
     * needFinishContext and lazyGetKeFu are primitives and default to false.
     */
    private boolean needFinishContext;
    private boolean lazyGetKeFu;
    /**
     * Shown by the chat screen as a toast once the desk is known, and only when it is non-empty.
     */
    private String noKeFuHint;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getSkillsGroupId() {
        return skillsGroupId;
    }

    public void setSkillsGroupId(String skillsGroupId) {
        this.skillsGroupId = skillsGroupId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getChatinfoType() {
        return chatinfoType;
    }

    public void setChatinfoType(String chatinfoType) {
        this.chatinfoType = chatinfoType;
    }

    public String getChatinfoId() {
        return chatinfoId;
    }

    public void setChatinfoId(String chatinfoId) {
        this.chatinfoId = chatinfoId;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public DynamicForm getDynamicForm() {
        return dynamicForm;
    }

    public void setDynamicForm(DynamicForm dynamicForm) {
        this.dynamicForm = dynamicForm;
    }

    public boolean isAutoShow() {
        return Boolean.TRUE.equals(autoShow);
    }

    public void setAutoShow(Boolean autoShow) {
        this.autoShow = autoShow;
    }

    public boolean isAutoSend() {
        return Boolean.TRUE.equals(autoSend);
    }

    public void setAutoSend(Boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean isNeedFinishContext() {
        return needFinishContext;
    }

    public void setNeedFinishContext(boolean needFinishContext) {
        this.needFinishContext = needFinishContext;
    }

    public boolean isLazyGetKeFu() {
        return lazyGetKeFu;
    }

    public void setLazyGetKeFu(boolean lazyGetKeFu) {
        this.lazyGetKeFu = lazyGetKeFu;
    }

    public String getNoKeFuHint() {
        return noKeFuHint;
    }

    public void setNoKeFuHint(String noKeFuHint) {
        this.noKeFuHint = noKeFuHint;
    }
}
