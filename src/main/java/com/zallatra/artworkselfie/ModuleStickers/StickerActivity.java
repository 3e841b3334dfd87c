package com.zallatra.artworkselfie.ModuleStickers;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.ModuleFilter.XProFinalImageFragment;
import com.zallatra.artworkselfie.R;

/**
 * The sticker shop: the sticker categories in R.id.Container. A downloaded category's row picks
 * and crops a photo (Cat 6), which DefaultActivity's pipeline hands to the final stage.
 */
public class StickerActivity extends DefaultActivity {

    @Override
    protected void showContent() {
        setContentView(R.layout.typo_activity_main2);
        XProFinalImageFragment.CategoryName = "Sticker";
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.Container, new XProStickerSupplierFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            goHome(this);
        }
    }
}
