package draft;

import com.bi.minivideo.opt.EditPrivate;

/**
 * What the edit panels need of the draft being edited.
 */
public interface EditDraftControllerApi {
    EditPrivate getEditPrivate();
}
