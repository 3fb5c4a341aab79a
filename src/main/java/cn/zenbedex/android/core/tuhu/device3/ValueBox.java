package cn.zenbedex.android.core.tuhu.device3;

import java.io.Serializable;

public class ValueBox implements Serializable {

	public Object value = null;
	public String text = "";
	public boolean enabled = false;

	public ValueBox() {
	}
	
}
