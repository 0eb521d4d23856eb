/*
 * Holds view references for a form rooted in a ConstraintLayout. These are text inputs for name,
 * search, email and password, six chips, title and subtitle text, a progress bar, the email input
 * layout and a toolbar. The constructor only copies arguments into final fields and does no lookup
 * or null check. Its parameter list is long and positional, and many neighbours share a type
 * (TextInputEditText, Chip, TextInputLayout, TextView), so shifting one argument still compiles
 * but wires the wrong view.
 */
package app.databinding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SearchFormBinding {
  public final ConstraintLayout rootView;

  public final TextInputEditText nameInput;

  public final Chip chipFirst;

  public final Chip chipSecond;

  public final Chip chipThird;

  public final Chip chipFourth;

  public final Chip chipFifth;

  public final Chip chipSixth;

  public final TextInputEditText searchInput;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ProgressBar progressBar;

  public final TextInputEditText emailInput;

  public final TextInputLayout emailLayout;

  public final TextInputEditText passwordInput;

  public final Toolbar toolbar;

  public SearchFormBinding(ConstraintLayout rootView, AppBarLayout appBar,
      TextInputEditText nameInput, TextInputLayout nameLayout,
      Chip chipFirst, Chip chipSecond, Chip chipThird,
      ChipGroup chipGroup, Chip chipFourth, Chip chipFifth,
      Chip chipSixth, TextView descriptionText,
      TextInputEditText searchInput, TextView titleText,
      TextInputLayout titleLayout, TextView subtitleText,
      ProgressBar progressBar, TextInputEditText emailInput,
      TextInputLayout emailLayout, TextInputEditText passwordInput,
      TextInputLayout passwordLayout, Toolbar toolbar) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.chipFirst = chipFirst;
    this.chipSecond = chipSecond;
    this.chipThird = chipThird;
    // In the parameter list chipFourth to chipSixth come after chipGroup, not directly after
    // chipThird.
    this.chipFourth = chipFourth;
    this.chipFifth = chipFifth;
    this.chipSixth = chipSixth;
    this.searchInput = searchInput;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.progressBar = progressBar;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.passwordInput = passwordInput;
    this.toolbar = toolbar;
  }
}
