/*
 * Picks the guide subclass from the configured guide type: 1 block, 2 notify, 3 privacy; any other
 * value yields null.
 */
package unnamed;

import android.app.Activity;

/**
 * Guide factory
 */
public final class GuideFactory {

  public static String lastGuideName;

  public static BaseGuide createGuide(Activity activity) {
    // GuideConfig's guide must be set before this call.
    int guideType = GuideConfig.getInstance().guide.getGuideType();

    if (guideType == 1) {
      return new BlockGuide(activity);
    } else if (guideType == 2) {
      return new NotifyGuide(activity);
    } else if (guideType == 3) {
      return new PrivacyGuide(activity);
    }
    return null;
  }
}
