/*
 * A card that shows one service message and acts as the view side of a presenter pair. It inflates
 * its binding, wires the action and close buttons to ServiceMessagePresenter, and exposes setters
 * that the presenter calls to fill in the title, description, colours and button state.
 * bindFromConfig hands the message to the presenter, which then calls back into this view.
 * setServiceMessageActionListener must be called before a button is tapped, so the presenter has a
 * listener to forward the tap to.
 */
package no.evralia.cardboard.main.servicemessage.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;

import no.evralia.cardboard.databinding.ServiceMessageCardBinding;
import no.evralia.cardboard.main.home.config.servicemessage.ServiceMessageCardConfig;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;
import no.evralia.cardboard.utils.DensityHelper;
import no.evralia.cardboard.view.CardViewUtil;
import no.evralia.parko.lund.R;

public class ServiceMessageCardView extends LinearLayout implements ServiceMessageContract.View {
  private Context context;
  private ServiceMessageCardBinding binding;
  private ServiceMessagePresenter serviceMessagePresenter;
  private String actionButtonDefaultText;

  public ServiceMessageCardView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    // Inflation must come before initButtons, which attaches listeners to views in binding. The
    // presenter is created last, but the click lambdas read it only when a button is tapped.
    inflateLayout(context);
    initButtons(context);
    serviceMessagePresenter = new ServiceMessagePresenter(this);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Restacking runs only when the bounds change, not on every layout pass.
    if (changed) {
      FlexboxLayout flexbox = findViewById(R.id.serviceMessageCardButtonContainer);
      CardViewUtil.stackButtonsIfMoreThanTwo(flexbox);
    }
  }

  private void initButtons(Context context) {
    // Read once here and reused by setActionButtonDefaultText whenever the message supplies no
    // action text.
    actionButtonDefaultText = context.getString(R.string.service_message_action_default_text);
    binding.actionButton.setOnClickListener(view -> serviceMessagePresenter.executeServiceMessageAction());
    binding.closeButton.setOnClickListener(view -> serviceMessagePresenter.removeServiceMessageCard());
  }

  private void inflateLayout(Context context) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // attachToRoot is true, so the inflated card content is added directly as children of this
    // view.
    binding = ServiceMessageCardBinding.inflate(layoutInflater, this, true);
  }

  public void bindFromConfig(ServiceMessageCardConfig cardConfig) {
    serviceMessagePresenter.setServiceMessage(cardConfig.serviceMessage);
  }

  public void setServiceMessageActionListener(ServiceMessageActionListener listener) {
    serviceMessagePresenter.setServiceMessageActionListener(listener);
  }

  @Override
  public void setServiceMessageTitle(String title) {
    binding.titleView.setText(title);
  }

  @Override
  public void setServiceMessageDescription(String description) {
    binding.descriptionView.setText(description);
  }

  @Override
  public void setBackgroundForMessageType(ServiceMessageType messageType) {
    // The resolver returns null for types without a drawable, which clears the background.
    Drawable messageTypeDrawable = ServiceMessageColorResolver.getMessageTypeDrawable(context, messageType);
    binding.contentWrapper.setBackground(messageTypeDrawable);
  }

  @Override
  public void setTitleTextColor(ServiceMessageType messageType) {
    int messageTypeColor = ServiceMessageColorResolver.getMessageTypeColor(context, messageType);
    binding.titleView.setTextColor(messageTypeColor);
  }

  @Override
  public void setActionButtonText(String text) {
    binding.actionButton.setText(text);
  }

  @Override
  public void setActionButtonDefaultText() {
    binding.actionButton.setText(actionButtonDefaultText);
  }

  public void setCloseButtonVisibility(boolean show) {
    if (show) {
      binding.closeButton.setVisibility(VISIBLE);
      // The close label is reset to the default string each time the button is shown.
      binding.closeButton.setText(context.getString(R.string.service_message_close_default_text));
    } else {
      binding.closeButton.setVisibility(GONE);
    }
  }

  public void setActionButtonVisibility(boolean show) {
    if (show) {
      binding.actionButton.setVisibility(VISIBLE);
    } else {
      binding.actionButton.setVisibility(GONE);
    }
  }

  @Override
  public void setSeparatorButtonVisibility(boolean show) {

  }

  @Override
  public void setButtonVisibilities(boolean showClose, boolean showAction) {
    setCloseButtonVisibility(showClose);
    setActionButtonVisibility(showAction);
    // 8 dp converted to pixels for the current screen density.
    int margin = (int) DensityHelper.convertDpToPixel(8, getContext());

    final FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // With any button shown, the bottom margin is 0 so the buttons sit right under the text; with
    // no buttons, the 8 dp margin goes on all four sides.
    if (showClose || showAction) {
      containerLayoutParams.setMargins(margin, margin, margin, 0);
    } else {
      containerLayoutParams.setMargins(margin, margin, margin, margin);
    }
    binding.serviceMessageContainer.setLayoutParams(containerLayoutParams);
    binding.serviceMessageContainer.invalidate();
  }
}
