/*
 * Lets the user pick a movement type and a time period, then returns both choices to
 * MovimentacoesActivity. onCreate reads the starting tipo and periodo from the launching Intent,
 * binds five type buttons and five period buttons, and passes each click to setTipo or setPeriodo.
 * Those two methods keep the choice in mTipo and mPeriodo and redraw every button in their group,
 * so only the chosen one shows its on image. applyFilterClicked packs the current pair into a
 * result Intent and finishes the screen.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.R;

public class MovimentacoesFiltroActivity extends AnimationActivity {

    /**
     * Hands the content container view to the AnimationActivity base class.
     */
    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    /**
     * Hands the white background view to the AnimationActivity base class.
     */
    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    /**
     * These are the type filter buttons, and setTipo redraws all five on each change.
     */
    private ImageView todosBtn, junteBtn, resgateBtn, reembolsoBtn, estornoBtn;
    /**
     * These are the period buttons, and setPeriodo redraws them as a group.
     */
    private ImageView periodo30DiasBtn, periodo60DiasBtn, periodo90DiasBtn, periodo1AnoBtn, periodo2AnosBtn;

    /**
     * The current selection starts from the Intent extras, changes with each button tap and is
     * what applyFilterClicked returns.
     */
    private MovimentacoesActivity.TiposMovimentacao mTipo;
    private MovimentacoesActivity.PeriodosMovimentacao mPeriodo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimentacoes_filtro);

        // The launching Intent must carry both extras, because setTipo and setPeriodo at the end
        // of onCreate call equals on them.
        mTipo = (MovimentacoesActivity.TiposMovimentacao) getIntent().getSerializableExtra("tipo");
        mPeriodo = (MovimentacoesActivity.PeriodosMovimentacao) getIntent().getSerializableExtra("periodo");

        this.todosBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_todos);
        this.junteBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_junte);
        this.resgateBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_resgate);
        this.reembolsoBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_reembolso);
        this.estornoBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_estorno);
        // A type button only changes the pending selection, and nothing goes back to the caller
        // until applyFilterClicked runs.
        this.todosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipo(MovimentacoesActivity.TiposMovimentacao.TODOS);
            }
        });
        this.junteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipo(MovimentacoesActivity.TiposMovimentacao.ACUMULO);
            }
        });
        this.resgateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipo(MovimentacoesActivity.TiposMovimentacao.RESGATE);
            }
        });
        this.reembolsoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipo(MovimentacoesActivity.TiposMovimentacao.REEMBOLSO);
            }
        });
        this.estornoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipo(MovimentacoesActivity.TiposMovimentacao.ESTORNO);
            }
        });

        // The period buttons follow the same pattern as the type buttons, each one mapped to one
        // PeriodosMovimentacao value.
        this.periodo30DiasBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_30_dias);
        this.periodo60DiasBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_60_dias);
        this.periodo90DiasBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_90_dias);
        this.periodo1AnoBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_1_ano);
        this.periodo2AnosBtn = (ImageView) findViewById(R.id.movimentacoes_filter_btn_2_anos);
        this.periodo30DiasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeriodo(MovimentacoesActivity.PeriodosMovimentacao.PERIODO30DIAS);
            }
        });
        this.periodo60DiasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeriodo(MovimentacoesActivity.PeriodosMovimentacao.PERIODO60DIAS);
            }
        });
        this.periodo90DiasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeriodo(MovimentacoesActivity.PeriodosMovimentacao.PERIODO90DIAS);
            }
        });
        this.periodo1AnoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeriodo(MovimentacoesActivity.PeriodosMovimentacao.PERIODO1ANO);
            }
        });
        this.periodo2AnosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeriodo(MovimentacoesActivity.PeriodosMovimentacao.PERIODO2ANOS);
            }
        });

        // This runs after all ten buttons are bound, so the first redraw can reach every ImageView
        // and light the selection passed in.
        setTipo(mTipo);
        setPeriodo(mPeriodo);
    }

    private void setTipo(MovimentacoesActivity.TiposMovimentacao tipo) {
        this.mTipo = tipo;
        // Each line compares against one constant, so exactly one button gets its on image when
        // tipo is one of the five values.
        this.todosBtn.setImageDrawable(getResources().getDrawable(tipo.equals(MovimentacoesActivity.TiposMovimentacao.TODOS) ? R.drawable.btn_todos_on : R.drawable.btn_todos_off));
        this.junteBtn.setImageDrawable(getResources().getDrawable(tipo.equals(MovimentacoesActivity.TiposMovimentacao.ACUMULO) ? R.drawable.btn_junte_on : R.drawable.btn_junte_off));
        this.resgateBtn.setImageDrawable(getResources().getDrawable(tipo.equals(MovimentacoesActivity.TiposMovimentacao.RESGATE) ? R.drawable.btn_resgate_on : R.drawable.btn_resgate_off));
        this.reembolsoBtn.setImageDrawable(getResources().getDrawable(tipo.equals(MovimentacoesActivity.TiposMovimentacao.REEMBOLSO) ? R.drawable.btn_reembolso_on : R.drawable.btn_reembolso_off));
        this.estornoBtn.setImageDrawable(getResources().getDrawable(tipo.equals(MovimentacoesActivity.TiposMovimentacao.ESTORNO) ? R.drawable.btn_estorno_on : R.drawable.btn_estorno_off));
    }

    /**
     * Stores the chosen period and redraws the five period buttons in the same way. All of them
     * use the btn_todos on and off images, so they differ only in which one is lit.
     */
    private void setPeriodo(MovimentacoesActivity.PeriodosMovimentacao periodo) {
        this.mPeriodo = periodo;
        this.periodo30DiasBtn.setImageDrawable(getResources().getDrawable(periodo.equals(MovimentacoesActivity.PeriodosMovimentacao.PERIODO30DIAS) ? R.drawable.btn_todos_on : R.drawable.btn_todos_off));
        this.periodo60DiasBtn.setImageDrawable(getResources().getDrawable(periodo.equals(MovimentacoesActivity.PeriodosMovimentacao.PERIODO60DIAS) ? R.drawable.btn_todos_on : R.drawable.btn_todos_off));
        this.periodo90DiasBtn.setImageDrawable(getResources().getDrawable(periodo.equals(MovimentacoesActivity.PeriodosMovimentacao.PERIODO90DIAS) ? R.drawable.btn_todos_on : R.drawable.btn_todos_off));
        this.periodo1AnoBtn.setImageDrawable(getResources().getDrawable(periodo.equals(MovimentacoesActivity.PeriodosMovimentacao.PERIODO1ANO) ? R.drawable.btn_todos_on : R.drawable.btn_todos_off));
        this.periodo2AnosBtn.setImageDrawable(getResources().getDrawable(periodo.equals(MovimentacoesActivity.PeriodosMovimentacao.PERIODO2ANOS) ? R.drawable.btn_todos_on : R.drawable.btn_todos_off));
    }

    /**
     * The View parameter fits the layout XML onClick signature, and this class sets no listener
     * for this method in code.
     */
    public void applyFilterClicked(View v) {
        Intent result = new Intent();
        // The enums go in as Serializable extras under the same keys onCreate reads, so the caller
        // can get them back with getSerializableExtra.
        result.putExtra("tipo", mTipo);
        result.putExtra("periodo", mPeriodo);

        // The result code is MOVIMENTACOES_FILTRO_RESPONSE, not RESULT_OK, and the caller compares against it.
        setResult(MovimentacoesActivity.MOVIMENTACOES_FILTRO_RESPONSE, result);
        finish();
    }

}
