package cn.dortemex.easygo.model;

import java.util.List;

/**
 * The groups of one menu, as get_right_menu_for_app answers them.
 */
public class ModuleResponseModel {
    private List<ModuleGroupModel> content;

    public List<ModuleGroupModel> getContent() {
        return content;
    }

    public void setContent(List<ModuleGroupModel> content) {
        this.content = content;
    }
}
