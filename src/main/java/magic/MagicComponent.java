package magic;

import com.bi.minivideo.main.camera.record.component.RecordComponent;

/**
 * Slot of the record screen's magic (effect) panel in the component list; the panel itself is run
 * by RecordGameComponent, so this component only takes part in the record lifecycle.
 */
public class MagicComponent extends RecordComponent {

    @Override
    public String getComponentName() {
        return "MagicComponent";
    }
}
