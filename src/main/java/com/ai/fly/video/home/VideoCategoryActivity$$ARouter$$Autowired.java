/*
 * Copies the "id" and "title" intent extras into a VideoCategoryActivity, and keeps a field's
 * current value when its extra is absent.
 */
package com.ai.fly.video.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoCategoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoCategoryActivity substitute = (VideoCategoryActivity)target;
    substitute.categoryId= substitute.getIntent().getIntExtra("id", substitute.categoryId);
    // An intent with no extras has a null Bundle, so the title is read only when a Bundle exists.
    substitute.categoryTitle = substitute.getIntent().getExtras() == null ? substitute.categoryTitle : substitute.getIntent().getExtras().getString("title", substitute.categoryTitle);
  }
}
