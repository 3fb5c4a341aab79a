/*
 * Entity contract: newObject supplies an instance and parseFromJson fills it from a JsonWrapper.
 */
package cn.DorteMex.ew.bean;

import cn.DorteMex.ew.util.JsonWrapper;

import java.io.Serializable;

public interface ListItem extends Serializable {
    /**
     * 返回具体的一个实体对象
     */
    public <T extends ListItem> T newObject();

    /**
     * 将json转换为具体的实体对象
     */
    void parseFromJson(JsonWrapper jsonWrapper);
}
