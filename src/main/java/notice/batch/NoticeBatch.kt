package notice.batch

import com.ai.fly.base.wup.VF.Notification
import com.dralavo.arch.repository.DataFrom
import java.util.ArrayList

//相同的数据来源，并且相同的seq_id
class NoticeBatch(val uid: Long, val seqNo: Long, val source: DataFrom?, val notices: ArrayList<Notification>?);
