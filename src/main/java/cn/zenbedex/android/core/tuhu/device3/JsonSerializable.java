package cn.zenbedex.android.core.tuhu.device3;

/**
 * <p>
 * Class ready for Json serialization.
 *
 */
public abstract class JsonSerializable {
    public abstract String toJson();
}
