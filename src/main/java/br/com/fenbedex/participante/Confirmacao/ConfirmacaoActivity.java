/*
 * Asks the user for a confirmation value, checks it with ThreeDigitValidatorHelper, and reports
 * the outcome to the launching screen through the activity result. onCreate adds or recovers the
 * fragment under tag "confirma_edicao" and reads the product extras from the launching intent.
 * concluirClicked then either sets CONFIRMACAO_OK and finishes, or marks the field and its label
 * as in error through setError. Both onCreate branches assign mConfirmaEdicaoFragment, so setError
 * has a fragment to call.
 */
package br.com.fenbedex.participante.Confirmacao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ThreeDigitValidatorHelper;
import br.com.fenbedex.participante.widget.CustomFontTextView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

public class ConfirmacaoActivity extends AnimationActivity {
	public static final int CONFIRMACAO_REQUEST = 10000;
	public static final int CONFIRMACAO_OK = 10001;
	
	private ConfirmacaoFragment mConfirmaEdicaoFragment;
    private boolean isResgateProduto;
    private int produtoIndex;
    private String idParceiroTransacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmacao);

		if (savedInstanceState == null) {
			// Add form fragment.
			mConfirmaEdicaoFragment = ConfirmacaoFragment.newInstance();
			getFragmentManager().beginTransaction()
					.replace(R.id.contentContainer, mConfirmaEdicaoFragment, "confirma_edicao").commit();
		} else {
			// The restored fragment is the one on screen, so setError reaches its field.
			mConfirmaEdicaoFragment = (ConfirmacaoFragment) getFragmentManager().findFragmentByTag("confirma_edicao");
			if (mConfirmaEdicaoFragment == null) {
				// This instance is not added to the layout.
				mConfirmaEdicaoFragment = ConfirmacaoFragment.newInstance();
			}
			
			// Runs when no tagged fragment survived the restore; the container then gets the
			// dialog background.
			if (this.getFragmentManager().findFragmentByTag("confirma_edicao") == null) {
				findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
			}
		}
		
		Intent intent = this.getIntent();
		// Without the flag, produtoIndex and idParceiroTransacao keep their defaults of 0 and
		// null, and no product extras are sent back on success.
		this.isResgateProduto = intent.getBooleanExtra("isResgateProduto", false);
		
		if (this.isResgateProduto) {
			this.produtoIndex = intent.getIntExtra("produtoIndex", 0);
			this.idParceiroTransacao = intent.getStringExtra("idParceiroTransacao");
		}

        // The soft keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	public View getAnimatedContainerView() {
		return findViewById(R.id.contentContainer);
	}

	@Override
	public View getBackgroundView() {
		return findViewById(R.id.whiteBg);
	}

	public void concluirClicked(View v) {
        final String input = ((ValidatedEditText)findViewById(R.id.confirma_edicao_value)).getText();

        // Empty or missing input fails at once, without calling the validator.
        if (input == null || input.equals("")){
            setError();
            return;
        }

        ThreeDigitValidatorHelper threeDigitValidatorHelper = new ThreeDigitValidatorHelper();
        // The outcome arrives through the callback: OnSuccess returns the result and closes this
        // screen, and OnFailure shows the same error as empty input.
        threeDigitValidatorHelper.validateThreeDigit(this, input, new ThreeDigitValidatorHelper.ThreeDigitValidationResponse() {
            @Override
            public void OnSuccess() {
                Intent resultIntent = new Intent();

                // The product extras are echoed back only for a product redemption, so the caller
                // can match the result to the product.
                if(isResgateProduto){
                    resultIntent.putExtra("produtoIndex", produtoIndex);
                    resultIntent.putExtra("idParceiroTransacao", idParceiroTransacao);
                }
                setResult(CONFIRMACAO_OK, resultIntent);
                finish();
            }

            @Override
            public void OnFailure() {
                setError();
            }
        });
	}
	
	/**
	 * Puts the error text on the fragment's field and turns the label red; both changes stay after
	 * later input.
	 */
	private void setError(){
        mConfirmaEdicaoFragment.setOpaError(getString(R.string.meus_dados_editar_confirmacao_erro));
        ((CustomFontTextView)findViewById(R.id.confirma_edicao_label)).setTextColor(getResources().getColor(R.color.error_red));
    }
}
