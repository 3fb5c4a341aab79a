/*
 * Serializable bean holding an untyped install-type list, a list of description strings and a
 * single description. Only the string-list getter guards against null.
 */
package com.dortemex.android.business.base.model.adaptation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstallTypeListModel implements Serializable {
    /**
     * The elements are typed as Object, so readers must cast or inspect each one themselves.
     */
    private List<Object> InstallType;
    private List<String> UnableDescription;
    private String Description;

    public List<Object> getInstallType() {
        return InstallType;
    }

    public void setInstallType(List<Object> InstallType) {
        this.InstallType = InstallType;
    }

    public List<String> getUnableDescription() {
        // A null list is replaced by a new empty ArrayList and stored. Later calls then return
        // that same instance, so items added by a caller persist.
        if(UnableDescription == null){
            UnableDescription = new ArrayList<>();
        }
        return UnableDescription;
    }

    public void setUnableDescription(List<String> UnableDescription) {
        this.UnableDescription = UnableDescription;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

}
