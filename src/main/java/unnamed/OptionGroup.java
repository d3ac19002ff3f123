/*
 * Keeps at most one option checked: the constructor keeps the first pre-checked view and unchecks
 * later ones, and each later check unchecks the previous choice.
 */
package unnamed;

import android.widget.Checkable;

import com.fantasy.guide.view.OptionView;

public final class OptionGroup implements OptionView.OnCheckStateChangeListener {

  public Checkable checkedOption;

  public OptionGroup(OptionView... optionViews) {
    OptionView optionView;
    // Only the first two views are examined, so at least two must be passed.
    for (int i = 0; i < 2; i++) {
      optionView = optionViews[i];
      if (optionView.isChecked()) {
        if (checkedOption == null) {
          checkedOption = optionView;
        } else {
          optionView.setChecked(false);
        }
      }
      optionView.setOnCheckStateChangeListener(this);
    }
  }

  @Override
  public void onCheckStateChanged(Checkable checkable, boolean isChecked) {
    // An uncheck leaves checkedOption unchanged.
    if (isChecked && checkable != checkedOption) {
      if (checkedOption != null) {
        checkedOption.setChecked(false);
      }
      checkedOption = checkable;
    }
  }
}
