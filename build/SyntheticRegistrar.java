// Registers the view extensions of the Kotlin Android Extensions plugin (kotlinx.android.synthetic) with
// the 1.9 compiler: the published registrar only reports that the plugin is no longer supported.
// Compiled and put into the relocated plugin jar by build/Prepare.java.

import com.intellij.mock.MockProject;
import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

public class SyntheticRegistrar implements ComponentRegistrar {
    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        String experimental = configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL());
        AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, "true".equals(experimental), project);
    }

    @Override
    public boolean getSupportsK2() {
        return false;
    }
}
