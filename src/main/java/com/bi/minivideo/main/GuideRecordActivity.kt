package com.bi.minivideo.main

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.minivideo.main.camera.record.RecordActivity

@Route(path = "/guide/activity")
class GuideRecordActivity:GuideActivity(){
    override fun goToNextPage(){
        val intent = Intent(this@GuideRecordActivity, RecordActivity::class.java)
        intent.putExtra("source_from", "99")
        // putExtras merges the incoming extras, so source_from set above stays unless the
        // incoming intent carries it too.
        intent.putExtras(getIntent())
        startActivity(intent)
        // finish removes this guide from the back stack, so back from recording skips it.
        finish()
    }
}
