/*
 * Defers a fragment's loading until its view exists and it has been marked visible to the user, in
 * either order: onViewCreated and setUserVisibleHint each set one flag and call tryLazyLoad, which
 * runs onLazyLoad and then onLoadFinished once both flags hold.
 */
package cn.dortemex.easygo.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {
  private boolean userVisible;
  private boolean viewCreated;

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewCreated = true;
    tryLazyLoad();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      userVisible = true;
      tryLazyLoad();
    } else {
      userVisible = false;
    }
  }

  protected void tryLazyLoad() {
    if (viewCreated && userVisible) {
      onLazyLoad();
      onLoadFinished();
    }
  }

  /**
   * 当满足：1.所在Fragment可用 2.所在Fragment可见 时回调
   * <p>当进行重新加载可调该方法，而不必关心是否加载过。</p>
   */
  public abstract void onLazyLoad();

  /**
   * 当首次加载完成时可在此做一些收尾工作。
   */
  public void onLoadFinished() {
    // Clearing both flags means a later load needs a new onViewCreated plus another visible hint;
    // a subclass that overrides this without calling super reloads on every later visible hint.
    viewCreated = false;
    userVisible = false;
  }
}
