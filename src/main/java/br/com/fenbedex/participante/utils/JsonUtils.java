/*
 * Builds the JSON request bodies the app sends to its services, one static method per request.
 * Each method assembles a nested JSONObject/JSONArray tree from literal keys and values, plus data
 * taken from default SharedPreferences, model objects or earlier response JSON. Every method adds
 * a "propriedadesExecucao" block carrying "idInterface", and most read the participant number from
 * the "numeroFenbedex" preference. Six methods catch JSONException themselves, print it and return
 * whatever was built so far; getParamsRequestEditUser and getParamsStatusPedidos let it reach the
 * caller.
 */
package br.com.fenbedex.participante.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.participante.Models.RequestEnderecoModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Returns the JSONObject itself rather than a string, so the caller must serialize it. The
	 * tree is campanhaParticipante{campanha.tipoCampanha, canal{canal, subcanal}, participante}
	 * beside propriedadesExecucao{idInterface, paginacao}, and the page number and page size are
	 * strings ("1", "100").
	 */
	public static JSONObject getCampanhaRequestParams(SharedPreferences settings) {

		JSONObject json = new JSONObject();


		JSONObject jsonCampanhaParticipante 	= new JSONObject();
		JSONObject jsonCampanha 				= new JSONObject();
		JSONObject jsonTipoCampanha 			= new JSONObject();
		JSONObject jsonCanal 					= new JSONObject();
		JSONObject jsonCanalCanal 				= new JSONObject();
		JSONObject jsonCanalSubcanal 			= new JSONObject();
		JSONObject jsonParticipante 			= new JSONObject();
		JSONObject jsonPropriedadesExecucao 	= new JSONObject();
		JSONObject jsonPaginacao 				= new JSONObject();


		// Only put calls sit inside this try, so on a JSONException the partly filled object is
		// still returned.
		try {

			jsonTipoCampanha.put("valorReferencia", "DESCONTO");
			jsonCampanha.put("tipoCampanha", jsonTipoCampanha);
			jsonCampanhaParticipante.put("campanha", jsonCampanha);

			jsonCanalCanal.put("valorReferencia", "MOBILE");
			jsonCanal.put("canal", jsonCanalCanal);

			jsonCanalSubcanal.put("valorReferencia", "Tablet");
			jsonCanal.put("subcanal", jsonCanalSubcanal);
			jsonCampanhaParticipante.put("canal", jsonCanal);
			
			// A missing preference sends "numeroFenbedex" as "" rather than leaving the key out.
			jsonParticipante.put("numeroFenbedex", settings.getString("numeroFenbedex", ""));
			
			jsonCampanhaParticipante.put("participante", jsonParticipante);

			jsonPropriedadesExecucao.put("idInterface", "1");

			jsonPaginacao.put("numeroPagina", "1");
			jsonPaginacao.put("tamanhoPagina", "100");

			jsonPropriedadesExecucao.put("paginacao", jsonPaginacao);

			json.put("campanhaParticipante", jsonCampanhaParticipante);
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return json;

	}

	
	/**
	 * Unlike the other preference-based builders, this one looks up the default SharedPreferences
	 * from the Context itself.
	 */
	public static String getParamsRequestParticipante(Context ctx) {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx );
		
		JSONObject json = new JSONObject();
		JSONObject jsonParticipante 	= new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		
		
		try {
			
			jsonParticipante.put("numeroFenbedex", settings.getString("numeroFenbedex", ""));
			json.put("participante", jsonParticipante);
		
			jsonPropriedadesExecucao.put("idInterface", "1");
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();		

	}
	
	
	/**
	 * The postal code is inserted unchanged, with no validation or formatting.
	 */
	public static String getParamsRequestCep(String _cep) {
		
		JSONObject json = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		JSONObject jsonEndereco = new JSONObject();
		
		
		try {
			
			jsonEndereco.put("cep", _cep);
			json.put("endereco", jsonEndereco);

			jsonPropriedadesExecucao.put("idInterface", "1");
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();		

	}
	
	
	/**
	 * JSONException from the unguarded puts propagates to the caller. participante and
	 * enderecoUser must be non-null, and so must enderecoUser.getTipoEndereco(), since its value
	 * is read without a guard.
	 */
	public static String getParamsRequestEditUser(Participante participante, RequestEnderecoModel enderecoUser) throws JSONException {
		
		
		JSONObject json = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		JSONObject jsonParticipante = new JSONObject();
		JSONObject jsonCadastroPf = new JSONObject();
		JSONObject jsonEndereco = new JSONObject();
		JSONObject jsonEnderecoPrincipal = new JSONObject();
		JSONObject jsonTipoEndereco = new JSONObject();
		JSONArray jsonEnd = new JSONArray();
		JSONObject jsonEnderecos = new JSONObject();
		JSONObject jsonContatos = new JSONObject();
		JSONArray jsonContato = new JSONArray();
		JSONObject jsonMarketing = new JSONObject();
		
		//Propriedades de Execucão
		jsonPropriedadesExecucao.put("idInterface", "1");
		json.put("propriedadesExecucao", jsonPropriedadesExecucao);
		
		//NumeroFenbedex
		jsonParticipante.put("numeroFenbedex", participante.getNumeroFenbedex());
		
		//Cadastro PF
		jsonCadastroPf.put("primeiroNome", participante.getNome());
		jsonCadastroPf.put("sobrenome", participante.getSobrenome());
		// The birth date (a Date) is formatted by Utils.stringDateServerFormat. When that fails,
		// only "dataNascimento" is left out.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		try {
			if (participante.getDataNascimento() != null){
			// Formatting to dd/MM/yyyy and parsing back yields the same day at midnight in the
			// default time zone, so any time of day is dropped before Utils.stringDateServerFormat
			// sees it. A null birth date skips the key.
			String data = Utils.stringDateServerFormat(formatter.parse(formatter.format(participante.getDataNascimento())));
			jsonCadastroPf.put("dataNascimento", data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// Any value other than FEMININO, including null, is sent as "M".
		jsonCadastroPf.put("sexo", participante.getSexo() ==  Participante.SEXO.FEMININO ? "F" : "M");
		jsonParticipante.put("cadastroPf", jsonCadastroPf);
		
		//Endereço
		try{
			// Each address field has its own try, so a failing put drops just that field and the
			// remaining fields are still added.
			jsonEnderecoPrincipal.put("logradouro", enderecoUser.getLogradouro());
		}catch(JSONException e){

		}
		try{
			jsonEnderecoPrincipal.put("numero",  enderecoUser.getNumero());
		}catch(JSONException e){

		}
		try{
			jsonEnderecoPrincipal.put("complemento", enderecoUser.getComplemento());
		}catch(JSONException e){

		}
		try{
			jsonEnderecoPrincipal.put("bairro", enderecoUser.getBairro());
		}catch(JSONException e){

		}
		try{
			jsonEnderecoPrincipal.put("cidade", enderecoUser.getCidade());
		}catch(JSONException e){

		}
		try{
			jsonEnderecoPrincipal.put("uf", enderecoUser.getUf());
		}catch(JSONException e){

		}
		try{
			jsonEnderecoPrincipal.put("cep", enderecoUser.getCep());
		}catch(JSONException e){

		}
		// The country and the primary flag are constants, and indicadorPrincipal is the string
		// "true", not a boolean.
		jsonEnderecoPrincipal.put("pais", "Brazil");
		jsonEnderecoPrincipal.put("indicadorPrincipal", "true");
		jsonTipoEndereco.put("valorReferencia", enderecoUser.getTipoEndereco().getValorReferencia());
		jsonEnderecoPrincipal.put("tipoEndereco", jsonTipoEndereco);
		// The single address ends up at contatos.contato[0].enderecos.endereco[0], so the server
		// receives two one-element arrays around it.
		jsonEnd.put(jsonEnderecoPrincipal);
		jsonEndereco.put("endereco", jsonEnd);
		jsonEnderecos.put("enderecos", jsonEndereco);
		jsonContato.put(jsonEnderecos);
		jsonContatos.put("contato", jsonContato);
		jsonParticipante.put("contatos",jsonContatos);
		
		//Cadastro Marketing
		jsonMarketing.put("indicadorOptinEmail",participante.getOptinEmail());
		jsonMarketing.put("indicadorOptinSms", participante.getOptinSms());
		jsonParticipante.put("cadastroMarketing", jsonMarketing);
		
		//Json Completo
		json.put("participante", jsonParticipante);

		
		return json.toString();		
		
		
	}
	
	/**
	 * jsonObjProduct must hold parceiro.idParceiroSite and jsonCampaign must hold idCampanha. A
	 * missing one throws inside the try, the exception is printed, and the string built up to that
	 * point is returned. For example, without "parceiro" the body contains only
	 * pedido.participante and an empty pedido.parceiro.
	 */
	public static String getParamsSubmitOrder(SharedPreferences settings, JSONObject jsonObjProduct, JSONObject jsonCampaign, String sku) {
		JSONObject json = new JSONObject();
		
		try {
			
			
			// Each nested object is put first and then fetched back by key with getJSONObject to
			// fill it, so a parent key must exist before its children are added.
			json.put("pedido", new JSONObject()); 
			
			json.getJSONObject("pedido").put("participante", new JSONObject()); 
			json.getJSONObject("pedido").getJSONObject("participante").put("numeroFenbedex",  settings.getString("numeroFenbedex", ""));  
			
			json.getJSONObject("pedido").put("parceiro", new JSONObject());  
			json.getJSONObject("pedido").getJSONObject("parceiro").put("idParceiroSite",  jsonObjProduct.getJSONObject("parceiro").getString("idParceiroSite"));
			
			// The external order id is the current epoch time in milliseconds, stored as a number,
			// so two orders built in the same millisecond get the same id.
			json.getJSONObject("pedido").put("idPedidoExterno",  System.currentTimeMillis());
			
				json.put("canal", new JSONObject());
				json.getJSONObject("canal").put("canal", new JSONObject());
				json.getJSONObject("canal").getJSONObject("canal").put("valorReferencia", "MOBILE");
				
				json.getJSONObject("canal").put("subcanal", new JSONObject());
				json.getJSONObject("canal").getJSONObject("subcanal").put("valorReferencia", "Tablet");
				
			json.put("propriedadesExecucao", new JSONObject());

			json.getJSONObject("propriedadesExecucao").put("idInterface", "1");
			

			json.getJSONObject("pedido").put("itensPedido", new JSONObject());
			
			
			// An item to this "itemPedido" collection...
			JSONObject objItem = new JSONObject();
			objItem.put("sku", new JSONObject());
                
			objItem.getJSONObject("sku").put("idSku", sku);
			objItem.put("quantidade", "1");

			JSONArray arrItems = new JSONArray();
			arrItems.put(objItem);
			
			// itensPedido.itemPedido is an array holding exactly one item: the given SKU with
			// quantity "1".
			json.getJSONObject("pedido").getJSONObject("itensPedido").put("itemPedido", arrItems);
            
            json.put("campanha", new JSONObject());
            json.getJSONObject("campanha").put("idCampanha", jsonCampaign.getString("idCampanha"));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return json.toString();		
		
	}

	
	

	
	/**
	 * Asks for the participant's vouchers filtered to situation DISPONIVEL, with
	 * indicadorOmitirVouchersPresenteados sent as the boolean true.
	 */
	public static String getParamsVouchers(SharedPreferences settings) {
		JSONObject json = new JSONObject();
		JSONObject jsonParticipante = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		JSONObject jsonFiltro = new JSONObject();
		JSONObject jsonSituacao = new JSONObject();
		
		
		
		try {
			
			jsonParticipante.put("numeroFenbedex", settings.getString("numeroFenbedex", ""));
			json.put("participante", jsonParticipante);
			
			jsonPropriedadesExecucao.put("idInterface", "1");
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
			
			json.put("indicadorOmitirVouchersPresenteados", true);
			
		    jsonSituacao.put("valorReferencia", "DISPONIVEL");
			jsonFiltro.put("situacaoVoucher", jsonSituacao);
			json.put("voucherFiltro", jsonFiltro);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();		
		
	}
	
	
	/**
	 * Pagination here is page 0 as an integer with page size "50" as a string, unlike the
	 * "1"/"100" strings in getCampanhaRequestParams.
	 */
	public static String getParamsProducts(SharedPreferences settings) {
		JSONObject json 							= new JSONObject();
		JSONObject jsonTransacao 					= new JSONObject ();
        JSONObject jsonTipoTransacao				= new JSONObject (); 
		
        JSONObject jsonParticipante 				= new JSONObject (); 
        JSONObject jsonPropriedadesExecucao 		= new JSONObject (); 
        JSONObject jsonPaginacao 					= new JSONObject (); 

        try {

        	jsonPropriedadesExecucao.put("idInterface", "1");	
        	
        	jsonPaginacao.put("numeroPagina", 0);
        	jsonPaginacao.put("tamanhoPagina", "50");
            
        	jsonPropriedadesExecucao.put("paginacao", jsonPaginacao);
        
        	
            jsonTipoTransacao.put("valorReferencia", "RESGATE");
            jsonTransacao.put("tipoTransacao", jsonTipoTransacao);
        	
            jsonParticipante.put("numeroFenbedex", settings.getString("numeroFenbedex", ""));
			jsonTransacao.put("participante", jsonParticipante);
        	
            json.put("transacao", jsonTransacao);
            json.put("propriedadesExecucao", jsonPropriedadesExecucao);
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * The participant number comes from the number argument, not from preferences. A pedidoLocal
	 * without "idPedido" sends "" instead of failing, and idInterface here is the integer 2 rather
	 * than the string "1" used elsewhere.
	 */
	public static String getParamsStatusPedidos(String number, JSONObject pedidoLocal) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject jsonPedido = new JSONObject();
		JSONObject jsonPedidoParticipante = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		
		jsonPedidoParticipante.put("numeroFenbedex", number);
		
		jsonPedido.put("participante", jsonPedidoParticipante);
		jsonPedido.put("idPedido", pedidoLocal.optString("idPedido", ""));       
		
		jsonPropriedadesExecucao.put("idInterface", 2);
		
		json.put("propriedadesExecucao", jsonPropriedadesExecucao);
		json.put("pedido", jsonPedido);
		
		return json.toString();
	}
	
}
