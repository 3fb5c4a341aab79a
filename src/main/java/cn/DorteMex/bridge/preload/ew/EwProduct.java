/*
 * Holds one EW config entry filled by parseFromJson, plus zipMd5 and zipLastModified, which
 * parseFromJson never reads and only the setters fill. Equality and hashing use just name and
 * version, so two entries that differ only in url, hash or ppd count as one package in sets and
 * maps. toString serialises the whole object, including the two zip fields, through Gson.
 */
package cn.DorteMex.bridge.preload.ew;

import android.text.TextUtils;

import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonWrapper;

import com.google.gson.Gson;

import java.util.List;

/**
 * One offline package ("public" or a product) as the EW config names it: where its zip lies
 * ("url", or the patch root "ppd"), its version and whether pages may use it.
 */
public class EwProduct implements ListItem {
    private String name;
    private String version;
    private String url;
    private String minPublicVersion;
    private String hash;
    private String ppd;
    /**
     * Kept as the raw int from the JSON; nothing here turns it into a flag, so callers compare the
     * number themselves.
     */
    private int enable;
    private int priority;
    private List<String> images;
    /**
     * Until the setters run, zipMd5 stays null and zipLastModified stays 0.
     */
    private String zipMd5;
    private long zipLastModified;

    @Override
    public EwProduct newObject() {
        return new EwProduct();
    }

    @Override
    public void parseFromJson(JsonWrapper json) {
        // Overwrites every parsed field on this instance, so calling it again on a reused object
        // replaces the earlier entry's values.
        name = json.getString("name");
        version = json.getString("version");
        url = json.getString("url");
        minPublicVersion = json.getString("minPublicVersion");
        hash = json.getString("hash");
        ppd = json.getString("ppd");
        enable = json.getInt("enable");
        priority = json.getInt("priority");
        images = json.getList("images");
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMinPublicVersion() {
        return minPublicVersion;
    }

    public void setMinPublicVersion(String minPublicVersion) {
        this.minPublicVersion = minPublicVersion;
    }

    public String getHash() {
        return hash;
    }

    public String getPpd() {
        return ppd;
    }

    public int getEnable() {
        return enable;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<String> getImages() {
        return images;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    public long getZipLastModified() {
        return zipLastModified;
    }

    public void setZipLastModified(long zipLastModified) {
        this.zipLastModified = zipLastModified;
    }

    /**
     * The same package: same name and version.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EwProduct)) return false;
        EwProduct other = (EwProduct) o;
        // TextUtils.equals treats two nulls as equal, so two entries that both lack a name and a
        // version are equal.
        return TextUtils.equals(name, other.name) && TextUtils.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries always hash alike; for example, a
        // null name with version "1" gives 0 * 31 + 49 = 49.
        return (name == null ? 0 : name.hashCode()) * 31 + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call.
        return new Gson().toJson(this);
    }
}
