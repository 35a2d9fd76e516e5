package tmpcheck;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment; import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class TmpTest { @Test public void t() { System.out.println("APP " + RuntimeEnvironment.getApplication().getString(com.dk.qingdaobus.R.string.app_name)); } }
