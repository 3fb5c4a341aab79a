package cn.DorteMex.bridge;

public interface JSMakeUICallback {
    enum Action {
        TITLE_BAR_UPDATE, CAR_UPDATE, TITLE_BAR_SHARE_INFOR, TITLE_BAR_TEXT_COLOR, TITLE_BAR_RIGINT_CONFIG, TITLE_BAR_INVITE_SHARE, SCENE_DIALOG_SHOW
        , SCENE_RESTART_HAWEYE,PAGE_BACK
    }

    /**
     * 推展 H5 UI
     *
     * @param action 要求操作更新动作
     * @param info   显示自定义数据来源
     */
    void updateUI(Action action, String info, JSShareCallback jsShareCallback);
}
