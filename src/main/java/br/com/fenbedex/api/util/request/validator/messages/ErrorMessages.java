/*
 * User-facing Portuguese strings returned by the message chain, one per recognised error group.
 */
package br.com.fenbedex.api.util.request.validator.messages;

public class ErrorMessages {
	public static final String msg_erro_solicitar_senha = "Não foi possível solicitar uma nova senha.";
	public static final String msg_erro_usuario_nao_encontrado = "Usuário não encontrado.";
	public static final String msg_erro_conexao = "Ops! Algo errado aconteceu! Tente novamente em alguns instantes.";
	/**
	 * Same text as msg_erro_conexao, so a caller cannot tell an unknown code from a transient
	 * failure by the message alone.
	 */
	public static final String msg_erro_json = "Ops! Algo errado aconteceu! Tente novamente em alguns instantes.";
	public static final String msg_erro_cpf_existente = "Este CPF já possui uma conta Fidelix.";
	public static final String msg_erro_email_duplicado = "Email duplicado.";
}
