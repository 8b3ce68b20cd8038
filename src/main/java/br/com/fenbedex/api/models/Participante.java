/*
 * Carries a participant's identity, contact data, passwords, birth date and opt-in flags as a
 * Serializable bean. setDataNascimento(String) parses both the form's date text and the server's
 * into the same Date field. Serializing an instance also writes its Telefone and Endereco objects,
 * so those types must be Serializable as well, or writing fails with NotSerializableException.
 */
package br.com.fenbedex.api.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Core > Participante, built by the screens from the server's replies and the forms.
 */
public class Participante implements Serializable {

    /**
     * A fixed id means deserialization matches on this value rather than on a hash computed from
     * the class shape.
     */
    private static final long serialVersionUID = 1L;

    public enum SEXO {
        MASCULINO, FEMININO
    }

    private String nome;
    private String sobrenome;
    private String cpf;
    private String numeroFenbedex;
    private String email;
    private String senhaAcesso;
    private String senhaResgate;
    private Date dataNascimento;
    private SEXO sexo;
    /**
     * The phones start as Telefone objects with three empty strings, so their getters return an
     * object before any setter runs, unless a setter is given null.
     */
    private Telefone telefoneResidencial = new Telefone("", "", "");
    private Telefone telefoneComercial = new Telefone("", "", "");
    private Telefone telefoneCelular = new Telefone("", "", "");
    private Endereco endereco;
    private boolean optinEmail;
    private boolean optinSms;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getSobrenome() {
        return sobrenome;
    }

    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNumeroFenbedex() {
        return numeroFenbedex;
    }

    public void setNumeroFenbedex(String numeroFenbedex) {
        this.numeroFenbedex = numeroFenbedex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenhaAcesso() {
        return senhaAcesso;
    }

    public void setSenhaAcesso(String senhaAcesso) {
        this.senhaAcesso = senhaAcesso;
    }

    public String getSenhaResgate() {
        return senhaResgate;
    }

    public void setSenhaResgate(String senhaResgate) {
        this.senhaResgate = senhaResgate;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    /**
     * Takes "dd/MM/yyyy", or the server's "yyyy-MM-dd[T...]"; anything else leaves no date.
     */
    public void setDataNascimento(String dataNascimento) {
        // The field is cleared first, so null, unrecognized or unparsable text always leaves no
        // date rather than the previous one.
        this.dataNascimento = null;
        if (dataNascimento == null) {
            return;
        }
        try {
            // A slash selects dd/MM/yyyy, the format CadastroFragment displays, so "12/05/1990"
            // becomes 12 May 1990 at local midnight; the parser is lenient by default, so
            // "31/02/1990" rolls over to 3 March 1990.
            if (dataNascimento.contains("/")) {
                this.dataNascimento = new SimpleDateFormat("dd/MM/yyyy").parse(dataNascimento);
            } else {
                // parse(String) needs only a leading match, so "1990-05-12T08:30:00" yields 12 May
                // 1990 and the time part is ignored.
                this.dataNascimento = new SimpleDateFormat("yyyy-MM-dd").parse(dataNascimento);
            }
        } catch (ParseException e) {
            // The failure is only printed; callers see it only as getDataNascimento returning
            // null.
            e.printStackTrace();
        }
    }

    public SEXO getSexo() {
        return sexo;
    }

    public void setSexo(SEXO sexo) {
        this.sexo = sexo;
    }

    public Telefone getTelefoneResidencial() {
        return telefoneResidencial;
    }

    public void setTelefoneResidencial(Telefone telefoneResidencial) {
        this.telefoneResidencial = telefoneResidencial;
    }

    public void setTelefoneComercial(Telefone telefoneComercial) {
        this.telefoneComercial = telefoneComercial;
    }

    public Telefone getTelefoneCelular() {
        return telefoneCelular;
    }

    public void setTelefoneCelular(Telefone telefoneCelular) {
        this.telefoneCelular = telefoneCelular;
    }

    public Endereco getEndereco() {
        return endereco;
    }

    public void setEndereco(Endereco endereco) {
        this.endereco = endereco;
    }

    public boolean getOptinEmail() {
        return optinEmail;
    }

    public void setOptinEmail(boolean optinEmail) {
        this.optinEmail = optinEmail;
    }

    public boolean getOptinSms() {
        return optinSms;
    }

    public void setOptinSms(boolean optinSms) {
        this.optinSms = optinSms;
    }
}
