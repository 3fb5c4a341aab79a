/*
 * Binds each example image model to one list row. The base adapter inflates the row layout and
 * calls convert for each item; convert passes the row to an overridable binder, which loads the
 * picture into the image view and sets its caption.
 */
package com.dortemex.android.platform.takephoto.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.ExampleImageModel;

/**
 * @function: 示例图Adapter
 */

public class ExampleImageAdapter extends BaseQuickAdapter<ExampleImageModel, BaseViewHolder> {

  public ExampleImageAdapter() {
    super(R.layout.platform_take_photo_item_example_img);
  }

  @Override
  protected void convert(BaseViewHolder helper, ExampleImageModel item) {
    bindExampleImage(helper, item);
  }

  /**
   * Subclasses can override this to change how a row is filled while convert stays as it is.
   */
  protected void bindExampleImage(BaseViewHolder viewholder, ExampleImageModel exampleImage) {
    ImageLoaderUtils.INSTANCE.displayBanner(viewholder.getView(R.id.ivExample), exampleImage.getImageUrl());
    viewholder.setText(R.id.tvName, exampleImage.getImageDesc());
  }

}
