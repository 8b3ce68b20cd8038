/*
 * Builds a fixed catalogue of eighteen categories, with ids 0 to 17, from constants in code and
 * with no I/O. createCategoria is the main builder. For one id it picks a description through a
 * switch and asks getSubcategorias for a freshly built list of SubCategoria objects. It then fills
 * three icon fields from getCategoriaIcon, getCategoriaFilterImage and getCategoriaMapIcon.
 * getAllCategories calls createCategoria for each id in ascending order, so list position equals
 * category id. The class keeps no mutable state, and every build creates new Categoria and
 * SubCategoria objects. Ids outside 0-17 get an empty description, no subcategories and icon 0.
 */
package br.com.fenbedex.participante.utils;

import br.com.fenbedex.api.models.Categoria;
import br.com.fenbedex.api.models.SubCategoria;
import br.com.fenbedex.participante.R;

import java.util.ArrayList;

/**
 * All members are static. The drawable constants below are the only shared data. They are read by
 * the switch-based icon lookups and are stamped onto each SubCategoria built in getSubcategorias.
 * The same numeric category id selects the same category in every switch in the class.
 */
public class CategoriaFactory {

	
	private static final Integer TESTE = 1;
	
	
	/**
	 * Each category has an _ICON and a _MAP_ICON constant. In every pair both point at the same
	 * drawable, so a category's list icon and map icon come out identical. Editing a _MAP_ICON
	 * line changes only what getCategoriaMapIcon returns for that category.
	 */
	private static final int CATEGORIA_TODOS_ICON = R.drawable.ic_categoria_todos;
	private static final int CATEGORIA_TODOS_MAP_ICON = R.drawable.ic_categoria_todos;
	
	/**
	 * Animais, category id 1. The _ICON value is also the icon of all three Animais subcategories
	 * built in getSubcategorias.
	 */
	private static final int CATEGORIA_ANIMAIS_ICON = R.drawable.ic_categoria_animais;
	private static final int CATEGORIA_ANIMAIS_MAP_ICON = R.drawable.ic_categoria_animais;
	
	/**
	 * Casa, category id 3. Its _ICON is reused by the five Casa subcategories.
	 */
	private static final int CATEGORIA_CASA_ICON = R.drawable.ic_categoria_casa;
	private static final int CATEGORIA_CASA_MAP_ICON = R.drawable.ic_categoria_casa;
	
	/**
	 * Comer e beber, category id 4. Its _ICON is stamped on all twenty-five of that category's
	 * subcategories, the largest list in the class.
	 */
	private static final int CATEGORIA_COMEREBEBER_ICON = R.drawable.ic_categoria_comer;
	private static final int CATEGORIA_COMEREBEBER_MAP_ICON = R.drawable.ic_categoria_comer;
	
	/**
	 * Construtoras e Imobiliárias, category id 5. Its _ICON is used by that category's two
	 * subcategories.
	 */
	private static final int CATEGORIA_CONSTRUTORASIMOBILIARIAS_ICON = R.drawable.ic_categoria_construtora;
	private static final int CATEGORIA_CONSTRUTORASIMOBILIARIAS_MAP_ICON = R.drawable.ic_categoria_construtora;
	
	/**
	 * Belongs to category id 2, although it is declared after ids 3, 4 and 5. Declaration order
	 * here has no effect: only the switch case that names a constant decides which id gets it.
	 */
	private static final int CATEGORIA_AUTOMOVEIS_ICON = R.drawable.ic_categoria_carros;
	private static final int CATEGORIA_AUTOMOVEIS_MAP_ICON = R.drawable.ic_categoria_carros;
	
	/**
	 * Doações, category id 6. getSubcategorias builds no entries for this id, so these two
	 * constants are read only by the two icon lookups.
	 */
	private static final int CATEGORIA_DOACOES_ICON = R.drawable.ic_categoria_doacoes;
	private static final int CATEGORIA_DOACOES_MAP_ICON = R.drawable.ic_categoria_doacoes;
	
	/**
	 * E-Commerce, category id 7. Its _ICON also marks the six E-Commerce subcategories.
	 */
	private static final int CATEGORIA_ECOMMERCE_ICON = R.drawable.ic_categoria_e_commerce;
	private static final int CATEGORIA_ECOMMERCE_MAP_ICON = R.drawable.ic_categoria_e_commerce;
	
	/**
	 * Educação, category id 8. Its _ICON is also used by the eight Educação subcategories.
	 */
	private static final int CATEGORIA_EDUCACAO_ICON = R.drawable.ic_categoria_educacao;
	private static final int CATEGORIA_EDUCACAO_MAP_ICON = R.drawable.ic_categoria_educacao;
	
	/**
	 * Esportes, category id 9. Its _ICON is also used by the four Esportes subcategories.
	 */
	private static final int CATEGORIA_ESPORTES_ICON = R.drawable.ic_categoria_esportes;
	private static final int CATEGORIA_ESPORTES_MAP_ICON = R.drawable.ic_categoria_esportes;
	
	/**
	 * Instituições Financeiras, category id 10. Its _ICON is also used by the seven subcategories
	 * of that category.
	 */
	private static final int CATEGORIA_INSTITUICOESFINANCEIRAS_ICON = R.drawable.ic_categoria_instituicoes_financeiras;
	private static final int CATEGORIA_INSTITUICOESFINANCEIRAS_MAP_ICON = R.drawable.ic_categoria_instituicoes_financeiras;
	
	/**
	 * Moda e Acessórios, category id 11. Its _ICON is also used by its nine subcategories.
	 */
	private static final int CATEGORIA_MODAEACESSORIOS_ICON = R.drawable.ic_categoria_moda;
	private static final int CATEGORIA_MODAEACESSORIOS_MAP_ICON = R.drawable.ic_categoria_moda;
	
	/**
	 * Presentes, category id 12. Its _ICON is also used by its three subcategories.
	 */
	private static final int CATEGORIA_PRESENTES_ICON = R.drawable.ic_categoria_presentes;
	private static final int CATEGORIA_PRESENTES_MAP_ICON = R.drawable.ic_categoria_presentes;
	
	/**
	 * Saúde e Beleza, category id 13. Its _ICON is also used by its eleven subcategories.
	 */
	private static final int CATEGORIA_SAUDEEBELEZA_ICON = R.drawable.ic_categoria_saude_beleza;
	private static final int CATEGORIA_SAUDEEBELEZA_MAP_ICON = R.drawable.ic_categoria_saude_beleza;
	
	/**
	 * Supermercados, category id 14. Its _ICON is also used by its two subcategories.
	 */
	private static final int CATEGORIA_SUPERMERCADOS_ICON = R.drawable.ic_categoria_supermercados;
	private static final int CATEGORIA_SUPERMERCADOS_MAP_ICON = R.drawable.ic_categoria_supermercados;
	
	/**
	 * Telefonia e TV por Assinatura, category id 15. Its _ICON is also used by its four
	 * subcategories.
	 */
	private static final int CATEGORIA_TELEFONETV_ICON = R.drawable.ic_categoria_telefonia;
	private static final int CATEGORIA_TELEFONETV_MAP_ICON = R.drawable.ic_categoria_telefonia;
	
	/**
	 * Transporte, category id 16. Its _ICON is also used by its four subcategories.
	 */
	private static final int CATEGORIA_TRANSPORTE_ICON = R.drawable.ic_categoria_transporte;
	private static final int CATEGORIA_TRANSPORTE_MAP_ICON = R.drawable.ic_categoria_transporte;
	
	/**
	 * Turismo e entretenimento, category id 17, the highest category id. Its _ICON is also used by
	 * its twelve subcategories.
	 */
	private static final int CATEGORIA_TURISMOEENTRETENIMENTO_ICON = R.drawable.ic_categoria_turismo;
	private static final int CATEGORIA_TURISMOEENTRETENIMENTO_MAP_ICON = R.drawable.ic_categoria_turismo;
	
	
	public static Categoria createCategoria(int categoriaId) {
		Categoria categoria = new Categoria();
		// Starts as the empty string so that an unknown id, which reaches the default branch,
		// still ends with a non-null description instead of leaving the field unset.
		String descricao = "";
		// Computed before the description switch, though neither step depends on the other. The
		// returned list is new on each call and never null. It is empty for id 0, id 6 and any id
		// outside 0-17.
		ArrayList<SubCategoria> subCategorias = getSubcategorias(categoriaId);
		
		// The id is stored exactly as given, even when it matches no case below. A Categoria with
		// an unknown id is therefore distinguishable only by its empty description and zero icons.
		categoria.setIdCategoria(categoriaId);
		// The case numbers here must stay in step with those in getSubcategorias, getCategoriaIcon
		// and getCategoriaMapIcon. For example, 10 is Instituições Financeiras in all four
		// switches. Renumbering one switch alone would pair a description with another category's
		// icons and subcategories.
		switch (categoriaId) {
		case 0:
			descricao = "Todos";
			break;
		case 1:
			descricao = "Animais";		
			break;
		case 2:
			descricao = "Automóveis e motos";
			break;
		case 3:
			descricao = "Casa";
			break;
		case 4:
			descricao = "Comer e beber";
			break;
		case 5:
			descricao ="Construtoras e Imobiliárias";
			break;
		case 6:
			descricao = "Doações";
			break;
		case 7:
			descricao = "E-Commerce";
			break;	
		case 8:
			descricao = "Educação";
			break;
		case 9:
			descricao = "Esportes";
			break;
		case 10:
			descricao = "Instituições Financeiras";
			break;
		case 11:
			descricao = "Moda e Acessórios";
			break;
		case 12:
			descricao = "Presentes";
			break;
		case 13:
			descricao = "Saúde e Beleza";	
			break;
		case 14:
			descricao = "Supermercados";		
			break;
		case 15:
			descricao = "Telefonia e TV por Assinatura";
			break;
		case 16:
			descricao = "Transporte";
			break;
		case 17:
			descricao = "Turismo e entretenimento";
			break;
			
		// Ids below 0 or above 17 leave descricao as the empty string set at the top.
		default:
			break;
		}
		// The description is set after the switch so that each case only has to choose a string,
		// and there is a single assignment point.
		categoria.setDescricaoCategoria(descricao);
		
		// Each icon setter runs its own lookup on the same id. getCategoriaIcon returns 0 for
		// unknown ids.
		categoria.setIconeCategoria(getCategoriaIcon(categoriaId));
		// The filter image does not vary by category: getCategoriaFilterImage returns map_marker
		// for every id, so every Categoria built here carries the same filter image.
		categoria.setIconeFilter(getCategoriaFilterImage(categoriaId));
		// Because every _MAP_ICON equals its _ICON, this currently stores the same value as the
		// setIconeCategoria call above, including 0 for an unknown id.
		categoria.setIconeMapaCategoria(getCategoriaMapIcon(categoriaId));

		// The list from getSubcategorias is never null. For ids 0, 6 and unknown ids it is empty,
		// and the loop body does not run.
		if (subCategorias!=null){		
		for (SubCategoria subCat:subCategorias){
			 categoria.setSubCategorias(subCat);
		}
		}
		// Every field of the result was freshly created or is a primitive or string, so two calls
		// never share a Categoria or SubCategoria instance.
		return categoria;
	}

	/**
	 * Returns all 18 categories, rebuilt on every call, with index i holding the category whose id
	 * is i. Example: get(9) is "Esportes", with four subcategories. Callers that call this
	 * repeatedly pay for building about a hundred SubCategoria objects each time.
	 */
	public static ArrayList<Categoria> getAllCategories() {
		ArrayList<Categoria> categorias=new ArrayList<Categoria>();
		
		// The bound 18 is written here and not taken from the switches. Adding category 18 needs
		// this bound raised as well as new cases in createCategoria, getSubcategorias,
		// getCategoriaIcon and getCategoriaMapIcon.
		for (int i=0,len=18;i<len;i++){
			
			// Ids are added in ascending order from 0, which keeps list index equal to category
			// id. Any change to the loop's start or step would break that correspondence.
			categorias.add(createCategoria(i));

			
		}
		
	return categorias;	
	}
	
	private static ArrayList<SubCategoria> getSubcategorias(int categoriaId) {
        // Created up front so the method never returns null. Cases that add nothing, and ids with
        // no matching case, return it empty.
        ArrayList<SubCategoria> subCategorias = new ArrayList<SubCategoria>();

        switch (categoriaId) {
            case 0:

                break;
            case 1:                 
                // Each entry follows the same pattern: create it, set id, description and icon,
                // then add it. An entry whose add call is left out is built but never appears in
                // the returned list.
                SubCategoria catAnimaisTodos= new SubCategoria();
                catAnimaisTodos.setIdSubCategoria(0);
                catAnimaisTodos.setDescricaoSubCategoria("Todos");
                catAnimaisTodos.setIconeSubCategoria(CATEGORIA_ANIMAIS_ICON);
			    subCategorias.add(catAnimaisTodos);
                
			    // Subcategory ids from here on rise by one per entry and continue across
			    // categories in switch order, starting at 18. So far they never overlap the
			    // category ids 0-17.
			    SubCategoria catAnimaisSubPETSHOP= new SubCategoria();
				catAnimaisSubPETSHOP.setIdSubCategoria(18);
				catAnimaisSubPETSHOP.setDescricaoSubCategoria("Pet Shop");
				catAnimaisSubPETSHOP.setIconeSubCategoria(CATEGORIA_ANIMAIS_ICON);
				subCategorias.add(catAnimaisSubPETSHOP);
				
				SubCategoria catAnimaisSubVETERINARIO= new SubCategoria();
			    catAnimaisSubVETERINARIO.setIdSubCategoria(19);
			    catAnimaisSubVETERINARIO.setDescricaoSubCategoria("Veterinário");
			    catAnimaisSubVETERINARIO.setIconeSubCategoria(CATEGORIA_ANIMAIS_ICON);
				subCategorias.add(catAnimaisSubVETERINARIO);				
                
                break;
            case 2:  
            	
            	SubCategoria catAutomoveisTodos=new SubCategoria();
            	catAutomoveisTodos.setIdSubCategoria(0);
            	catAutomoveisTodos.setDescricaoSubCategoria("Todos");
            	catAutomoveisTodos.setIconeSubCategoria(CATEGORIA_AUTOMOVEIS_ICON);
				subCategorias.add(catAutomoveisTodos);
            	
            	SubCategoria catAutomoveisSubCONCESSIONARIACARROS=new SubCategoria();
            	catAutomoveisSubCONCESSIONARIACARROS.setIdSubCategoria(20);
            	catAutomoveisSubCONCESSIONARIACARROS.setDescricaoSubCategoria("Concessionária de carros");
            	catAutomoveisSubCONCESSIONARIACARROS.setIconeSubCategoria(CATEGORIA_AUTOMOVEIS_ICON);
				subCategorias.add(catAutomoveisSubCONCESSIONARIACARROS);
                
				SubCategoria catAutomoveisSubCONCESSIONARIAMOTOS=new SubCategoria();
				catAutomoveisSubCONCESSIONARIAMOTOS.setIdSubCategoria(21);
				catAutomoveisSubCONCESSIONARIAMOTOS.setDescricaoSubCategoria("Concessionária de motos");
				catAutomoveisSubCONCESSIONARIAMOTOS.setIconeSubCategoria(CATEGORIA_AUTOMOVEIS_ICON);
				subCategorias.add(catAutomoveisSubCONCESSIONARIAMOTOS);
				
				SubCategoria catAutomoveisSubESTACIONAMENTO=new SubCategoria();
				catAutomoveisSubESTACIONAMENTO.setIdSubCategoria(22);
				catAutomoveisSubESTACIONAMENTO.setDescricaoSubCategoria("Estacionamentos");
				catAutomoveisSubESTACIONAMENTO.setIconeSubCategoria(CATEGORIA_AUTOMOVEIS_ICON);
				subCategorias.add(catAutomoveisSubESTACIONAMENTO);
				
				SubCategoria catAutomoveisSubLOCADORAVEICULOS=new SubCategoria();
				catAutomoveisSubLOCADORAVEICULOS.setIdSubCategoria(23);
				catAutomoveisSubLOCADORAVEICULOS.setDescricaoSubCategoria("Locadora de veículos");
				catAutomoveisSubLOCADORAVEICULOS.setIconeSubCategoria(CATEGORIA_AUTOMOVEIS_ICON);
				subCategorias.add(catAutomoveisSubLOCADORAVEICULOS);
				
				SubCategoria catAutomoveisSubPOSTODEGASOLINA=new SubCategoria();
				catAutomoveisSubPOSTODEGASOLINA.setIdSubCategoria(24);
				catAutomoveisSubPOSTODEGASOLINA.setDescricaoSubCategoria("Posto de gasolina");
				catAutomoveisSubPOSTODEGASOLINA.setIconeSubCategoria(CATEGORIA_AUTOMOVEIS_ICON);
				subCategorias.add(catAutomoveisSubPOSTODEGASOLINA);
				
				SubCategoria catAutomoveisSubMONTADORAS=new SubCategoria();
				catAutomoveisSubMONTADORAS.setIdSubCategoria(25);
				catAutomoveisSubMONTADORAS.setDescricaoSubCategoria("Montadoras");
				catAutomoveisSubMONTADORAS.setIconeSubCategoria(CATEGORIA_AUTOMOVEIS_ICON);
				subCategorias.add(catAutomoveisSubMONTADORAS);
                break;
            case 3:
            	SubCategoria catCasaTodos=new SubCategoria();
            	catCasaTodos.setIdSubCategoria(0);
            	catCasaTodos.setDescricaoSubCategoria("Todos");
            	catCasaTodos.setIconeSubCategoria(CATEGORIA_CASA_ICON);
				subCategorias.add(catCasaTodos);
            	
            	// Same description as E-Commerce subcategory 57. The two entries differ only in id
            	// and parent category, so lookups by description are ambiguous.
            	SubCategoria catCasaSubELETRODOMESTICOELETRONICO=new SubCategoria();       	
            	catCasaSubELETRODOMESTICOELETRONICO.setIdSubCategoria(26);
            	catCasaSubELETRODOMESTICOELETRONICO.setDescricaoSubCategoria("Eletrodomésticos e eletrônicos");
            	catCasaSubELETRODOMESTICOELETRONICO.setIconeSubCategoria(CATEGORIA_CASA_ICON);
				subCategorias.add(catCasaSubELETRODOMESTICOELETRONICO);
                
				SubCategoria catCasaSubMOVEISPLANEJADOS=new SubCategoria();
				catCasaSubMOVEISPLANEJADOS.setIdSubCategoria(27);
				catCasaSubMOVEISPLANEJADOS.setDescricaoSubCategoria("Móveis planejados");
				catCasaSubMOVEISPLANEJADOS.setIconeSubCategoria(CATEGORIA_CASA_ICON);
				subCategorias.add(catCasaSubMOVEISPLANEJADOS);
				
				SubCategoria catCasaSubCAMAMESABANHO=new SubCategoria();
				catCasaSubCAMAMESABANHO.setIdSubCategoria(28);
				catCasaSubCAMAMESABANHO.setDescricaoSubCategoria("Cama, Mesa e Banho");
				catCasaSubCAMAMESABANHO.setIconeSubCategoria(CATEGORIA_CASA_ICON);
				subCategorias.add(catCasaSubCAMAMESABANHO);
				
				SubCategoria catCasaSubHOMECENTER=new SubCategoria();
				catCasaSubHOMECENTER.setIdSubCategoria(29);
				catCasaSubHOMECENTER.setDescricaoSubCategoria("Home Center");
				catCasaSubHOMECENTER.setIconeSubCategoria(CATEGORIA_CASA_ICON);
				subCategorias.add(catCasaSubHOMECENTER);
                
                break;
            case 4: // Subcategorias comer e beber
            	
            	SubCategoria catComerEBeberTodos=new SubCategoria();
            	catComerEBeberTodos.setIdSubCategoria(0);
            	catComerEBeberTodos.setDescricaoSubCategoria("Todos");
            	catComerEBeberTodos.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberTodos);
            	
            	SubCategoria catComerEBeberSubADEGAVINHOS=new SubCategoria();
            	catComerEBeberSubADEGAVINHOS.setIdSubCategoria(30);
            	catComerEBeberSubADEGAVINHOS.setDescricaoSubCategoria("Adega de vinhos");
            	catComerEBeberSubADEGAVINHOS.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubADEGAVINHOS);
            	
				SubCategoria catComerEBeberSubBARES=new SubCategoria();
				catComerEBeberSubBARES.setIdSubCategoria(31);
				catComerEBeberSubBARES.setDescricaoSubCategoria("Bares");
				catComerEBeberSubBARES.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubBARES);
				
				SubCategoria catComerEBeberSubCAFES=new SubCategoria();
				catComerEBeberSubCAFES.setIdSubCategoria(32);
				catComerEBeberSubCAFES.setDescricaoSubCategoria("Cafés");
				catComerEBeberSubCAFES.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubCAFES);
				
				SubCategoria catComerEBeberSubCOZINHARAPIDA=new SubCategoria();
				catComerEBeberSubCOZINHARAPIDA.setIdSubCategoria(33);
				catComerEBeberSubCOZINHARAPIDA.setDescricaoSubCategoria("Cozinha Rápida");
				catComerEBeberSubCOZINHARAPIDA.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubCOZINHARAPIDA);
				
				SubCategoria catComerEBeberSubDOCERIAS=new SubCategoria();
				catComerEBeberSubDOCERIAS.setIdSubCategoria(34);
				catComerEBeberSubDOCERIAS.setDescricaoSubCategoria("Docerias");
				catComerEBeberSubDOCERIAS.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubDOCERIAS);
				
				SubCategoria catComerEBeberSubEMPORIO=new SubCategoria();
				catComerEBeberSubEMPORIO.setIdSubCategoria(35);
				catComerEBeberSubEMPORIO.setDescricaoSubCategoria("Empório");
				catComerEBeberSubEMPORIO.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubEMPORIO);
				
				SubCategoria catComerEBeberSubLANCHES=new SubCategoria();
				catComerEBeberSubLANCHES.setIdSubCategoria(36);
				catComerEBeberSubLANCHES.setDescricaoSubCategoria("Lanches");
				catComerEBeberSubLANCHES.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubLANCHES);
				
				SubCategoria catComerEBeberSubMERCEARIAS=new SubCategoria();
				catComerEBeberSubMERCEARIAS.setIdSubCategoria(37);
				catComerEBeberSubMERCEARIAS.setDescricaoSubCategoria("Mercearias");
				catComerEBeberSubMERCEARIAS.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubMERCEARIAS);
				
				SubCategoria catComerEBeberSubPIZZARIA=new SubCategoria();
				catComerEBeberSubPIZZARIA.setIdSubCategoria(38);
				catComerEBeberSubPIZZARIA.setDescricaoSubCategoria("Pizzarias");
				catComerEBeberSubPIZZARIA.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubPIZZARIA);
				
				SubCategoria catComerEBeberSubRESTAURANTEARABE=new SubCategoria();
				catComerEBeberSubRESTAURANTEARABE.setIdSubCategoria(39);
				catComerEBeberSubRESTAURANTEARABE.setDescricaoSubCategoria("Restaurante árabe");
				catComerEBeberSubRESTAURANTEARABE.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEARABE);
				
				SubCategoria catComerEBeberSubRESTAURANTEBRASILEIRO=new SubCategoria();
				catComerEBeberSubRESTAURANTEBRASILEIRO.setIdSubCategoria(40);
				catComerEBeberSubRESTAURANTEBRASILEIRO.setDescricaoSubCategoria("Restaurante brasileiro");
				catComerEBeberSubRESTAURANTEBRASILEIRO.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEBRASILEIRO);
				
				SubCategoria catComerEBeberSubRESTAURANTECHINES=new SubCategoria();
				catComerEBeberSubRESTAURANTECHINES.setIdSubCategoria(41);
				catComerEBeberSubRESTAURANTECHINES.setDescricaoSubCategoria("Restaurante chinês");
				catComerEBeberSubRESTAURANTECHINES.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTECHINES);
				
				SubCategoria catComerEBeberSubRESTAURANTECONTEMPORANEA=new SubCategoria();
				catComerEBeberSubRESTAURANTECONTEMPORANEA.setIdSubCategoria(42);
				catComerEBeberSubRESTAURANTECONTEMPORANEA.setDescricaoSubCategoria("Restaurante Contemporâneo");
				catComerEBeberSubRESTAURANTECONTEMPORANEA.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTECONTEMPORANEA);
				
				SubCategoria catComerEBeberSubRESTAURANTECARNES=new SubCategoria();
				catComerEBeberSubRESTAURANTECARNES.setIdSubCategoria(43);
				catComerEBeberSubRESTAURANTECARNES.setDescricaoSubCategoria("Restaurante de Carnes");
				catComerEBeberSubRESTAURANTECARNES.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTECARNES);
				
				SubCategoria catComerEBeberSubRESTAURANTECOMIDAVARIADA=new SubCategoria();
				catComerEBeberSubRESTAURANTECOMIDAVARIADA.setIdSubCategoria(44);
				catComerEBeberSubRESTAURANTECOMIDAVARIADA.setDescricaoSubCategoria("Restaurante de comida variada");
				catComerEBeberSubRESTAURANTECOMIDAVARIADA.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTECOMIDAVARIADA);
				
				SubCategoria catComerEBeberSubRESTAURANTEPEIXESEFRUTOSDOMAR=new SubCategoria();
				catComerEBeberSubRESTAURANTEPEIXESEFRUTOSDOMAR.setIdSubCategoria(45);
				catComerEBeberSubRESTAURANTEPEIXESEFRUTOSDOMAR.setDescricaoSubCategoria("Restaurante de Peixes e frutos do mar");
				catComerEBeberSubRESTAURANTEPEIXESEFRUTOSDOMAR.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEPEIXESEFRUTOSDOMAR);
				
				SubCategoria catComerEBeberSubRESTAURANTEESPANHOL=new SubCategoria();
				catComerEBeberSubRESTAURANTEESPANHOL.setIdSubCategoria(46);
				catComerEBeberSubRESTAURANTEESPANHOL.setDescricaoSubCategoria("Restaurante Espanhol");
				catComerEBeberSubRESTAURANTEESPANHOL.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEESPANHOL);
				
				SubCategoria catComerEBeberSubRESTAURANTEFRANCES=new SubCategoria();
				catComerEBeberSubRESTAURANTEFRANCES.setIdSubCategoria(47);
				catComerEBeberSubRESTAURANTEFRANCES.setDescricaoSubCategoria("Restaurante Francês");
				catComerEBeberSubRESTAURANTEFRANCES.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEFRANCES);
				
				SubCategoria catComerEBeberSubRESTAURANTEITALIANO=new SubCategoria();
				catComerEBeberSubRESTAURANTEITALIANO.setIdSubCategoria(48);
				catComerEBeberSubRESTAURANTEITALIANO.setDescricaoSubCategoria("Restaurante Italiano");
				catComerEBeberSubRESTAURANTEITALIANO.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEITALIANO);
				
				SubCategoria catComerEBeberSubRESTAURANTEJAPONES=new SubCategoria();
				catComerEBeberSubRESTAURANTEJAPONES.setIdSubCategoria(49);
				catComerEBeberSubRESTAURANTEJAPONES.setDescricaoSubCategoria("Restaurante Japonês");
				catComerEBeberSubRESTAURANTEJAPONES.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEJAPONES);
				
				SubCategoria catComerEBeberSubRESTAURANTEMEDITERRANEO=new SubCategoria();
				catComerEBeberSubRESTAURANTEMEDITERRANEO.setIdSubCategoria(50);
				catComerEBeberSubRESTAURANTEMEDITERRANEO.setDescricaoSubCategoria("Restaurante Mediterrâneo");
				catComerEBeberSubRESTAURANTEMEDITERRANEO.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEMEDITERRANEO);
				
				SubCategoria catComerEBeberSubRESTAURANTEMEXICANO=new SubCategoria();
				catComerEBeberSubRESTAURANTEMEXICANO.setIdSubCategoria(51);
				catComerEBeberSubRESTAURANTEMEXICANO.setDescricaoSubCategoria("Restaurante Mexicano");
				catComerEBeberSubRESTAURANTEMEXICANO.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEMEXICANO);
				
				SubCategoria catComerEBeberSubRESTAURANTENATURAL=new SubCategoria();
				catComerEBeberSubRESTAURANTENATURAL.setIdSubCategoria(52);
				catComerEBeberSubRESTAURANTENATURAL.setDescricaoSubCategoria("Restaurante Natural");
				catComerEBeberSubRESTAURANTENATURAL.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTENATURAL);
				
				SubCategoria catComerEBeberSubRESTAURANTEVEGETARIANO=new SubCategoria();
				catComerEBeberSubRESTAURANTEVEGETARIANO.setIdSubCategoria(53);
				catComerEBeberSubRESTAURANTEVEGETARIANO.setDescricaoSubCategoria("Restaurante Vegetariano");
				catComerEBeberSubRESTAURANTEVEGETARIANO.setIconeSubCategoria(CATEGORIA_COMEREBEBER_ICON);
				subCategorias.add(catComerEBeberSubRESTAURANTEVEGETARIANO);
            	
            	
                break;
                
            case 5:
            	SubCategoria catConstrutorasTodos=new SubCategoria();
            	catConstrutorasTodos.setIdSubCategoria(0);
            	catConstrutorasTodos.setDescricaoSubCategoria("Todos");
            	catConstrutorasTodos.setIconeSubCategoria(CATEGORIA_CONSTRUTORASIMOBILIARIAS_ICON);
				subCategorias.add(catConstrutorasTodos);
            	
            	SubCategoria catConstrutorasSubALUGUELCOMPRAIMOVEIS=new SubCategoria();
            	catConstrutorasSubALUGUELCOMPRAIMOVEIS.setIdSubCategoria(54);
            	catConstrutorasSubALUGUELCOMPRAIMOVEIS.setDescricaoSubCategoria("Aluguel/Compra de imóveis");
            	catConstrutorasSubALUGUELCOMPRAIMOVEIS.setIconeSubCategoria(CATEGORIA_CONSTRUTORASIMOBILIARIAS_ICON);
				subCategorias.add(catConstrutorasSubALUGUELCOMPRAIMOVEIS);
            	
            	
            	
                break;
            case 6: // Subcategorias Doações
            	
            	
                break;
            case 7: // Subcategorias E-Commerce
            	
            	SubCategoria catECommerceTodos=new SubCategoria();
            	catECommerceTodos.setIdSubCategoria(0);
            	catECommerceTodos.setDescricaoSubCategoria("Todos");
            	catECommerceTodos.setIconeSubCategoria(CATEGORIA_ECOMMERCE_ICON);
				subCategorias.add(catECommerceTodos);
            	
            	SubCategoria catECommerceSubCOMPRACOLETIVA=new SubCategoria();
            	catECommerceSubCOMPRACOLETIVA.setIdSubCategoria(55);
            	catECommerceSubCOMPRACOLETIVA.setDescricaoSubCategoria("Compras Coletivas");
            	catECommerceSubCOMPRACOLETIVA.setIconeSubCategoria(CATEGORIA_ECOMMERCE_ICON);
				subCategorias.add(catECommerceSubCOMPRACOLETIVA);
                
				SubCategoria catECommerceSubPESQUISAPRECO=new SubCategoria();
				catECommerceSubPESQUISAPRECO.setIdSubCategoria(56);
				catECommerceSubPESQUISAPRECO.setDescricaoSubCategoria("Pesquisa de preços");
				catECommerceSubPESQUISAPRECO.setIconeSubCategoria(CATEGORIA_ECOMMERCE_ICON);
				subCategorias.add(catECommerceSubPESQUISAPRECO);
				
				// Same description as Casa subcategory 26, but a different id.
				SubCategoria catECommerceSubELETRODOMESTICOELETRONICO=new SubCategoria();
				catECommerceSubELETRODOMESTICOELETRONICO.setIdSubCategoria(57);
				catECommerceSubELETRODOMESTICOELETRONICO.setDescricaoSubCategoria("Eletrodomésticos e eletrônicos");
				catECommerceSubELETRODOMESTICOELETRONICO.setIconeSubCategoria(CATEGORIA_ECOMMERCE_ICON);
				subCategorias.add(catECommerceSubELETRODOMESTICOELETRONICO);
				
				SubCategoria catECommerceSubALIMENTACAO=new SubCategoria();
				catECommerceSubALIMENTACAO.setIdSubCategoria(58);
				catECommerceSubALIMENTACAO.setDescricaoSubCategoria("Alimentação");
				catECommerceSubALIMENTACAO.setIconeSubCategoria(CATEGORIA_ECOMMERCE_ICON);
				subCategorias.add(catECommerceSubALIMENTACAO);
				
				SubCategoria catECommerceSubVESTUARIOACESSORIO=new SubCategoria();
				catECommerceSubVESTUARIOACESSORIO.setIdSubCategoria(59);
				catECommerceSubVESTUARIOACESSORIO.setDescricaoSubCategoria("Vestuário e acessórios");
				catECommerceSubVESTUARIOACESSORIO.setIconeSubCategoria(CATEGORIA_ECOMMERCE_ICON);
				subCategorias.add(catECommerceSubVESTUARIOACESSORIO);
            	
                break;
            case 8: // Subcategorias Educação
            	
            	SubCategoria catEducacaoTodos=new SubCategoria();
            	catEducacaoTodos.setIdSubCategoria(0);
            	catEducacaoTodos.setDescricaoSubCategoria("Todos");
            	catEducacaoTodos.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoTodos);
            	
            	SubCategoria catEducacaoSubCURSODIREITO=new SubCategoria();
            	catEducacaoSubCURSODIREITO.setIdSubCategoria(60);
            	catEducacaoSubCURSODIREITO.setDescricaoSubCategoria("Cursos de Direito");
            	catEducacaoSubCURSODIREITO.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoSubCURSODIREITO);
                
                SubCategoria catEducacaoSubCURSOEXTENSAO=new SubCategoria();
                catEducacaoSubCURSOEXTENSAO.setIdSubCategoria(61);
                catEducacaoSubCURSOEXTENSAO.setDescricaoSubCategoria("Cursos de Extensão");
                catEducacaoSubCURSOEXTENSAO.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoSubCURSOEXTENSAO);
				
				SubCategoria catEducacaoSubCURSOIDIOMA=new SubCategoria();
				catEducacaoSubCURSOIDIOMA.setIdSubCategoria(62);
				catEducacaoSubCURSOIDIOMA.setDescricaoSubCategoria("Cursos de Idiomas");
				catEducacaoSubCURSOIDIOMA.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoSubCURSOIDIOMA);
				
				SubCategoria catEducacaoSubCURSOINVESTIMENTO=new SubCategoria();
				catEducacaoSubCURSOINVESTIMENTO.setIdSubCategoria(63);
				catEducacaoSubCURSOINVESTIMENTO.setDescricaoSubCategoria("Cursos de Investimento");
				catEducacaoSubCURSOINVESTIMENTO.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoSubCURSOINVESTIMENTO);
				
				SubCategoria catEducacaoSubCURSOPILOTAGEM=new SubCategoria();
				catEducacaoSubCURSOPILOTAGEM.setIdSubCategoria(64);
				catEducacaoSubCURSOPILOTAGEM.setDescricaoSubCategoria("Cursos de Pilotagem");
				catEducacaoSubCURSOPILOTAGEM.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoSubCURSOPILOTAGEM);
				
				SubCategoria catEducacaoSubINTERCAMBIO=new SubCategoria();
				catEducacaoSubINTERCAMBIO.setIdSubCategoria(65);
				catEducacaoSubINTERCAMBIO.setDescricaoSubCategoria("Intercâmbios");
				catEducacaoSubINTERCAMBIO.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoSubINTERCAMBIO);
				
				SubCategoria catEducacaoSubGRADUACAOEPOSGRADUACAO=new SubCategoria();
				catEducacaoSubGRADUACAOEPOSGRADUACAO.setIdSubCategoria(66);
				catEducacaoSubGRADUACAOEPOSGRADUACAO.setDescricaoSubCategoria("Graduação e Pós graduação");
				catEducacaoSubGRADUACAOEPOSGRADUACAO.setIconeSubCategoria(CATEGORIA_EDUCACAO_ICON);
				subCategorias.add(catEducacaoSubGRADUACAOEPOSGRADUACAO);
            	
                break;
            case 9: // Subcategorias Esportes
            	
            	SubCategoria catEsporteTodos=new SubCategoria();
            	catEsporteTodos.setIdSubCategoria(0);
            	catEsporteTodos.setDescricaoSubCategoria("Todos");
            	catEsporteTodos.setIconeSubCategoria(CATEGORIA_ESPORTES_ICON);
				subCategorias.add(catEsporteTodos);
            	
            	SubCategoria catEsporteSubACADEMIA=new SubCategoria();
            	catEsporteSubACADEMIA.setIdSubCategoria(67);
            	catEsporteSubACADEMIA.setDescricaoSubCategoria("Academia");
            	catEsporteSubACADEMIA.setIconeSubCategoria(CATEGORIA_ESPORTES_ICON);
				subCategorias.add(catEsporteSubACADEMIA);
                
                SubCategoria catEsporteSubARTIGOESPORTIVO=new SubCategoria();
                catEsporteSubARTIGOESPORTIVO.setIdSubCategoria(68);
                catEsporteSubARTIGOESPORTIVO.setDescricaoSubCategoria("Artigos Esportivos");
                catEsporteSubARTIGOESPORTIVO.setIconeSubCategoria(CATEGORIA_ESPORTES_ICON);
				subCategorias.add(catEsporteSubARTIGOESPORTIVO);
				
				SubCategoria catEsporteSubCLUBEFUTEBOL=new SubCategoria();
				catEsporteSubCLUBEFUTEBOL.setIdSubCategoria(69);
				catEsporteSubCLUBEFUTEBOL.setDescricaoSubCategoria("Clube de Futebol");
				catEsporteSubCLUBEFUTEBOL.setIconeSubCategoria(CATEGORIA_ESPORTES_ICON);
				subCategorias.add(catEsporteSubCLUBEFUTEBOL);
            	
                break;
            case 10: // Subcategorias Instituicoes Financeiras
            	
            	SubCategoria catInstituicoesFinanceirasTodos=new SubCategoria();
            	catInstituicoesFinanceirasTodos.setIdSubCategoria(0);
            	catInstituicoesFinanceirasTodos.setDescricaoSubCategoria("Todos");
            	catInstituicoesFinanceirasTodos.setIconeSubCategoria(CATEGORIA_INSTITUICOESFINANCEIRAS_ICON);
				subCategorias.add(catInstituicoesFinanceirasTodos);
            	
            	SubCategoria catInstituicoesFinanceirasSubBANCOCARTOES=new SubCategoria();
            	catInstituicoesFinanceirasSubBANCOCARTOES.setIdSubCategoria(70);
            	catInstituicoesFinanceirasSubBANCOCARTOES.setDescricaoSubCategoria("Banco e Cartões");
            	catInstituicoesFinanceirasSubBANCOCARTOES.setIconeSubCategoria(CATEGORIA_INSTITUICOESFINANCEIRAS_ICON);
				subCategorias.add(catInstituicoesFinanceirasSubBANCOCARTOES);
            	
                SubCategoria catInstituicoesFinanceirasSubCASACAMBIO=new SubCategoria();
                catInstituicoesFinanceirasSubCASACAMBIO.setIdSubCategoria(71);
                catInstituicoesFinanceirasSubCASACAMBIO.setDescricaoSubCategoria("Casa de Cambio");
                catInstituicoesFinanceirasSubCASACAMBIO.setIconeSubCategoria(CATEGORIA_INSTITUICOESFINANCEIRAS_ICON);
				subCategorias.add(catInstituicoesFinanceirasSubCASACAMBIO);
				
				SubCategoria catInstituicoesFinanceirasSubINVESTIMENTO=new SubCategoria();
				catInstituicoesFinanceirasSubINVESTIMENTO.setIdSubCategoria(72);
				catInstituicoesFinanceirasSubINVESTIMENTO.setDescricaoSubCategoria("Investimentos");
				catInstituicoesFinanceirasSubINVESTIMENTO.setIconeSubCategoria(CATEGORIA_INSTITUICOESFINANCEIRAS_ICON);
				subCategorias.add(catInstituicoesFinanceirasSubINVESTIMENTO);
				
				SubCategoria catInstituicoesFinanceirasSubSEGUROAUTOMOVEIS=new SubCategoria();
				catInstituicoesFinanceirasSubSEGUROAUTOMOVEIS.setIdSubCategoria(73);
				catInstituicoesFinanceirasSubSEGUROAUTOMOVEIS.setDescricaoSubCategoria("Seguro de Automóveis");
				catInstituicoesFinanceirasSubSEGUROAUTOMOVEIS.setIconeSubCategoria(CATEGORIA_INSTITUICOESFINANCEIRAS_ICON);
				subCategorias.add(catInstituicoesFinanceirasSubSEGUROAUTOMOVEIS);
				
				SubCategoria catInstituicoesFinanceirasSubSEGUROVIDA=new SubCategoria();
				catInstituicoesFinanceirasSubSEGUROVIDA.setIdSubCategoria(74);
				catInstituicoesFinanceirasSubSEGUROVIDA.setDescricaoSubCategoria("Seguro de Vida");
				catInstituicoesFinanceirasSubSEGUROVIDA.setIconeSubCategoria(CATEGORIA_INSTITUICOESFINANCEIRAS_ICON);
				subCategorias.add(catInstituicoesFinanceirasSubSEGUROVIDA);
				
				SubCategoria catInstituicoesFinanceirasSubSEGURORESIDENCIAL=new SubCategoria();
				catInstituicoesFinanceirasSubSEGURORESIDENCIAL.setIdSubCategoria(75);
				catInstituicoesFinanceirasSubSEGURORESIDENCIAL.setDescricaoSubCategoria("Seguro residencial");
				catInstituicoesFinanceirasSubSEGURORESIDENCIAL.setIconeSubCategoria(CATEGORIA_INSTITUICOESFINANCEIRAS_ICON);
				subCategorias.add(catInstituicoesFinanceirasSubSEGURORESIDENCIAL);
            	
                break;
            case 11: // Subcategorias Moda e Acessorios
            	
            	SubCategoria catModaAcessoriosTodos=new SubCategoria();
            	catModaAcessoriosTodos.setIdSubCategoria(0);
            	catModaAcessoriosTodos.setDescricaoSubCategoria("Todos");
            	catModaAcessoriosTodos.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosTodos);
            	
            	SubCategoria catModaAcessoriosSubACESSORIOS=new SubCategoria();
            	catModaAcessoriosSubACESSORIOS.setIdSubCategoria(76);
            	catModaAcessoriosSubACESSORIOS.setDescricaoSubCategoria("Acessórios");
            	catModaAcessoriosSubACESSORIOS.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubACESSORIOS);
            	
                SubCategoria catModaAcessoriosSubJOALHERIAS=new SubCategoria();
                catModaAcessoriosSubJOALHERIAS.setIdSubCategoria(77);
                catModaAcessoriosSubJOALHERIAS.setDescricaoSubCategoria("Joalherias");
                catModaAcessoriosSubJOALHERIAS.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubJOALHERIAS);
				
				SubCategoria catModaAcessoriosSubSAPATOSFEMININOS=new SubCategoria();
				catModaAcessoriosSubSAPATOSFEMININOS.setIdSubCategoria(79);
				catModaAcessoriosSubSAPATOSFEMININOS.setDescricaoSubCategoria("Sapatos Femininos");
				catModaAcessoriosSubSAPATOSFEMININOS.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubSAPATOSFEMININOS);
				
				SubCategoria catModaAcessoriosSubSAPATOSMASCULINOS=new SubCategoria();
				catModaAcessoriosSubSAPATOSMASCULINOS.setIdSubCategoria(80);
				catModaAcessoriosSubSAPATOSMASCULINOS.setDescricaoSubCategoria("Sapatos Masculinos");
				catModaAcessoriosSubSAPATOSMASCULINOS.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubSAPATOSMASCULINOS);
				
				SubCategoria catModaAcessoriosSubVESTUARIOFEMININO=new SubCategoria();
				catModaAcessoriosSubVESTUARIOFEMININO.setIdSubCategoria(81);
				catModaAcessoriosSubVESTUARIOFEMININO.setDescricaoSubCategoria("Vestuário Feminino");
				catModaAcessoriosSubVESTUARIOFEMININO.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubVESTUARIOFEMININO);
				
				SubCategoria catModaAcessoriosSubVESTUARIOFEMININOMASCULINO=new SubCategoria();
				catModaAcessoriosSubVESTUARIOFEMININOMASCULINO.setIdSubCategoria(82);
				catModaAcessoriosSubVESTUARIOFEMININOMASCULINO.setDescricaoSubCategoria("Vestuário Feminino e Masculino");
				catModaAcessoriosSubVESTUARIOFEMININOMASCULINO.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubVESTUARIOFEMININOMASCULINO);
				
				SubCategoria catModaAcessoriosSubVESTUARIOMASCULINO=new SubCategoria();
				catModaAcessoriosSubVESTUARIOMASCULINO.setIdSubCategoria(83);
				catModaAcessoriosSubVESTUARIOMASCULINO.setDescricaoSubCategoria("Vestuário Masculino");
				catModaAcessoriosSubVESTUARIOMASCULINO.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubVESTUARIOMASCULINO);
				
				SubCategoria catModaAcessoriosSubVESTUARIOINFANTIL=new SubCategoria();
				catModaAcessoriosSubVESTUARIOINFANTIL.setIdSubCategoria(84);
				catModaAcessoriosSubVESTUARIOINFANTIL.setDescricaoSubCategoria("Vestuário Infantil");
				catModaAcessoriosSubVESTUARIOINFANTIL.setIconeSubCategoria(CATEGORIA_MODAEACESSORIOS_ICON);
				subCategorias.add(catModaAcessoriosSubVESTUARIOINFANTIL);
                break;
            case 12:
            	SubCategoria catPresenteTodos=new SubCategoria();
            	catPresenteTodos.setIdSubCategoria(0);
            	catPresenteTodos.setDescricaoSubCategoria("Todos");
            	catPresenteTodos.setIconeSubCategoria(CATEGORIA_PRESENTES_ICON);
				subCategorias.add(catPresenteTodos);
            	
            	SubCategoria catPresenteSubFLORES=new SubCategoria();
            	catPresenteSubFLORES.setIdSubCategoria(85);
            	catPresenteSubFLORES.setDescricaoSubCategoria("Flores");
            	catPresenteSubFLORES.setIconeSubCategoria(CATEGORIA_PRESENTES_ICON);
				subCategorias.add(catPresenteSubFLORES);
				
				SubCategoria catPresenteSubBRINQUEDOS=new SubCategoria();
				catPresenteSubBRINQUEDOS.setIdSubCategoria(86);
				catPresenteSubBRINQUEDOS.setDescricaoSubCategoria("Brinquedos");
				catPresenteSubBRINQUEDOS.setIconeSubCategoria(CATEGORIA_PRESENTES_ICON);
				subCategorias.add(catPresenteSubBRINQUEDOS);
            	break;
            case 13: // Subcategorias Saude e Beleza
            	
            	SubCategoria catSaudeBelezaTodos=new SubCategoria();
            	catSaudeBelezaTodos.setIdSubCategoria(0);
            	catSaudeBelezaTodos.setDescricaoSubCategoria("Todos");
            	catSaudeBelezaTodos.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaTodos);
            	
            	SubCategoria catSaudeBelezaSubCLINICAESTETICA=new SubCategoria();
            	catSaudeBelezaSubCLINICAESTETICA.setIdSubCategoria(87);
            	catSaudeBelezaSubCLINICAESTETICA.setDescricaoSubCategoria("Clínica Estética");
            	catSaudeBelezaSubCLINICAESTETICA.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubCLINICAESTETICA);
            	
                SubCategoria catSaudeBelezaSubCLINICAODONTOLOGICA=new SubCategoria();
                catSaudeBelezaSubCLINICAODONTOLOGICA.setIdSubCategoria(88);
                catSaudeBelezaSubCLINICAODONTOLOGICA.setDescricaoSubCategoria("Clínica Odontológica");
                catSaudeBelezaSubCLINICAODONTOLOGICA.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubCLINICAODONTOLOGICA);
				
				SubCategoria catSaudeBelezaSubCLINICAMEDICA=new SubCategoria();
				catSaudeBelezaSubCLINICAMEDICA.setIdSubCategoria(89);
				catSaudeBelezaSubCLINICAMEDICA.setDescricaoSubCategoria("Clínica Médica");
				catSaudeBelezaSubCLINICAMEDICA.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubCLINICAMEDICA);
				
				SubCategoria catSaudeBelezaSubESTUDIOPILATES=new SubCategoria();
				catSaudeBelezaSubESTUDIOPILATES.setIdSubCategoria(90);
				catSaudeBelezaSubESTUDIOPILATES.setDescricaoSubCategoria("Estúdio de Pilates");
				catSaudeBelezaSubESTUDIOPILATES.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubESTUDIOPILATES);
				
				SubCategoria catSaudeBelezaSubFARMACIAS=new SubCategoria();
				catSaudeBelezaSubFARMACIAS.setIdSubCategoria(91);
				catSaudeBelezaSubFARMACIAS.setDescricaoSubCategoria("Farmácias");
				catSaudeBelezaSubFARMACIAS.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubFARMACIAS);
				
				SubCategoria catSaudeBelezaSubPLANOSAUDE=new SubCategoria();
				catSaudeBelezaSubPLANOSAUDE.setIdSubCategoria(92);
				catSaudeBelezaSubPLANOSAUDE.setDescricaoSubCategoria("Planos de Saúde");
				catSaudeBelezaSubPLANOSAUDE.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubPLANOSAUDE);
				
				SubCategoria catSaudeBelezaSubPRODUTOBELEZA=new SubCategoria();
				catSaudeBelezaSubPRODUTOBELEZA.setIdSubCategoria(93);
				catSaudeBelezaSubPRODUTOBELEZA.setDescricaoSubCategoria("Produtos de Beleza");
				catSaudeBelezaSubPRODUTOBELEZA.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubPRODUTOBELEZA);
				
				SubCategoria catSaudeBelezaSubSALAOBELEZA=new SubCategoria();
				catSaudeBelezaSubSALAOBELEZA.setIdSubCategoria(94);
				catSaudeBelezaSubSALAOBELEZA.setDescricaoSubCategoria("Salão de Beleza");
				catSaudeBelezaSubSALAOBELEZA.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubSALAOBELEZA);
				
				SubCategoria catSaudeBelezaSubSALAOCABELEREIROINFANTIL=new SubCategoria();
				catSaudeBelezaSubSALAOCABELEREIROINFANTIL.setIdSubCategoria(95);
				catSaudeBelezaSubSALAOCABELEREIROINFANTIL.setDescricaoSubCategoria("Salão de Cabelereiro Infantil");
				catSaudeBelezaSubSALAOCABELEREIROINFANTIL.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubSALAOCABELEREIROINFANTIL);
				
				SubCategoria catSaudeBelezaSubSPA=new SubCategoria();
				catSaudeBelezaSubSPA.setIdSubCategoria(96);
				catSaudeBelezaSubSPA.setDescricaoSubCategoria("Spa");
				catSaudeBelezaSubSPA.setIconeSubCategoria(CATEGORIA_SAUDEEBELEZA_ICON);
				subCategorias.add(catSaudeBelezaSubSPA);
            	
                break;
            case 14: // Subcategorias Supermercados
            	
            	SubCategoria catSupermercadoTodos=new SubCategoria();
            	catSupermercadoTodos.setIdSubCategoria(0);
            	catSupermercadoTodos.setDescricaoSubCategoria("Todos");
            	catSupermercadoTodos.setIconeSubCategoria(CATEGORIA_SUPERMERCADOS_ICON);
            	subCategorias.add(catSupermercadoTodos);
            	
            	SubCategoria catSupermercadoMERCADOSUPERMERCADO=new SubCategoria();
            	catSupermercadoMERCADOSUPERMERCADO.setIdSubCategoria(97);
            	catSupermercadoMERCADOSUPERMERCADO.setDescricaoSubCategoria("Mercados e Supermercados");
            	catSupermercadoMERCADOSUPERMERCADO.setIconeSubCategoria(CATEGORIA_SUPERMERCADOS_ICON);
				subCategorias.add(catSupermercadoMERCADOSUPERMERCADO);
            	
                break;
            case 15: // Subcategorias Telefonia e TV
            	
            	SubCategoria catTelefoneTVTodos=new SubCategoria();
            	catTelefoneTVTodos.setIdSubCategoria(0);
            	catTelefoneTVTodos.setDescricaoSubCategoria("Todos");
            	catTelefoneTVTodos.setIconeSubCategoria(CATEGORIA_TELEFONETV_ICON);
				subCategorias.add(catTelefoneTVTodos);
            	
            	SubCategoria catTelefoneTVSubTELEFONIAFIXA=new SubCategoria();
            	catTelefoneTVSubTELEFONIAFIXA.setIdSubCategoria(98);
            	catTelefoneTVSubTELEFONIAFIXA.setDescricaoSubCategoria("Telefonia Fixa");
            	catTelefoneTVSubTELEFONIAFIXA.setIconeSubCategoria(CATEGORIA_TELEFONETV_ICON);
				subCategorias.add(catTelefoneTVSubTELEFONIAFIXA);
            	
                SubCategoria catTelefoneTVSubTELEFONIAMOVEL=new SubCategoria();
                catTelefoneTVSubTELEFONIAMOVEL.setIdSubCategoria(99);
                catTelefoneTVSubTELEFONIAMOVEL.setDescricaoSubCategoria("Telefonia Móvel");
                catTelefoneTVSubTELEFONIAMOVEL.setIconeSubCategoria(CATEGORIA_TELEFONETV_ICON);
				subCategorias.add(catTelefoneTVSubTELEFONIAMOVEL);
            	
                SubCategoria catTelefoneTVSubTVPORASSINATURA=new SubCategoria();
                catTelefoneTVSubTVPORASSINATURA.setIdSubCategoria(100);
                catTelefoneTVSubTVPORASSINATURA.setDescricaoSubCategoria("TV por assinatura");
                catTelefoneTVSubTVPORASSINATURA.setIconeSubCategoria(CATEGORIA_TELEFONETV_ICON);
				subCategorias.add(catTelefoneTVSubTVPORASSINATURA);        	
                
                break;
            case 16: // Subcategorias Transporte
            	
            	SubCategoria catTransporteTodos=new SubCategoria();
            	catTransporteTodos.setIdSubCategoria(0);
            	catTransporteTodos.setDescricaoSubCategoria("Todos");
            	catTransporteTodos.setIconeSubCategoria(CATEGORIA_TRANSPORTE_ICON);
				subCategorias.add(catTransporteTodos);
            	
            	SubCategoria catTransporteSubTAXI=new SubCategoria();
            	catTransporteSubTAXI.setIdSubCategoria(101);
            	catTransporteSubTAXI.setDescricaoSubCategoria("Táxi");
            	catTransporteSubTAXI.setIconeSubCategoria(CATEGORIA_TRANSPORTE_ICON);
				subCategorias.add(catTransporteSubTAXI);
            	
                SubCategoria catTransporteSubTRANSFER=new SubCategoria();
                catTransporteSubTRANSFER.setIdSubCategoria(102);
                catTransporteSubTRANSFER.setDescricaoSubCategoria("Transfer");
                catTransporteSubTRANSFER.setIconeSubCategoria(CATEGORIA_TRANSPORTE_ICON);
				subCategorias.add(catTransporteSubTRANSFER);
				
				SubCategoria catTransporteSubTRANSPORTECARGA=new SubCategoria();
				catTransporteSubTRANSPORTECARGA.setIdSubCategoria(103);
				catTransporteSubTRANSPORTECARGA.setDescricaoSubCategoria("Transporte de Carga");
				catTransporteSubTRANSPORTECARGA.setIconeSubCategoria(CATEGORIA_TRANSPORTE_ICON);
				subCategorias.add(catTransporteSubTRANSPORTECARGA);      	
            	 
                break;
            case 17: // Subcategorias Turismo e Entretenimento
            	
            	SubCategoria catTurismoEntretenimentoTodos=new SubCategoria();
            	catTurismoEntretenimentoTodos.setIdSubCategoria(0);
            	catTurismoEntretenimentoTodos.setDescricaoSubCategoria("Todos");
            	catTurismoEntretenimentoTodos.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoTodos);
            	
            	SubCategoria catTurismoEntretenimentoSubASSINATURAJORNAIS=new SubCategoria();
            	catTurismoEntretenimentoSubASSINATURAJORNAIS.setIdSubCategoria(104);
            	catTurismoEntretenimentoSubASSINATURAJORNAIS.setDescricaoSubCategoria("Assinatura de Jornais");
            	catTurismoEntretenimentoSubASSINATURAJORNAIS.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubASSINATURAJORNAIS);
            	
                SubCategoria catTurismoEntretenimentoSubASSINATURAREVISTA=new SubCategoria();
                catTurismoEntretenimentoSubASSINATURAREVISTA.setIdSubCategoria(105);
                catTurismoEntretenimentoSubASSINATURAREVISTA.setDescricaoSubCategoria("Assinatura de Revistas");
                catTurismoEntretenimentoSubASSINATURAREVISTA.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubASSINATURAREVISTA);
				
				SubCategoria catTurismoEntretenimentoSubHOTEISPOUSADAS=new SubCategoria();
				catTurismoEntretenimentoSubHOTEISPOUSADAS.setIdSubCategoria(106);
				catTurismoEntretenimentoSubHOTEISPOUSADAS.setDescricaoSubCategoria("Hotéis e Pousadas");
				catTurismoEntretenimentoSubHOTEISPOUSADAS.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubHOTEISPOUSADAS);
				
				SubCategoria catTurismoEntretenimentoSubLIVROCDDVD=new SubCategoria();
				catTurismoEntretenimentoSubLIVROCDDVD.setIdSubCategoria(107);
				catTurismoEntretenimentoSubLIVROCDDVD.setDescricaoSubCategoria("Livros, CDs e DVDs");
				catTurismoEntretenimentoSubLIVROCDDVD.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubLIVROCDDVD);
				
				SubCategoria catTurismoEntretenimentoSubMUSICAS=new SubCategoria();
				catTurismoEntretenimentoSubMUSICAS.setIdSubCategoria(108);
				catTurismoEntretenimentoSubMUSICAS.setDescricaoSubCategoria("Músicas");
				catTurismoEntretenimentoSubMUSICAS.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubMUSICAS);
				
				SubCategoria catTurismoEntretenimentoSubPASSAGENSAEREAS=new SubCategoria();
				catTurismoEntretenimentoSubPASSAGENSAEREAS.setIdSubCategoria(109);
				catTurismoEntretenimentoSubPASSAGENSAEREAS.setDescricaoSubCategoria("Passagens Aéreas");
				catTurismoEntretenimentoSubPASSAGENSAEREAS.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubPASSAGENSAEREAS);
				
				SubCategoria catTurismoEntretenimentoSubREVELACAODIGITAL=new SubCategoria();
				catTurismoEntretenimentoSubREVELACAODIGITAL.setIdSubCategoria(110);
				catTurismoEntretenimentoSubREVELACAODIGITAL.setDescricaoSubCategoria("Revelação Digital");
				catTurismoEntretenimentoSubREVELACAODIGITAL.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubREVELACAODIGITAL);
				
				SubCategoria catTurismoEntretenimentoSubREVISTAJORNAIS=new SubCategoria();
				catTurismoEntretenimentoSubREVISTAJORNAIS.setIdSubCategoria(111);
				catTurismoEntretenimentoSubREVISTAJORNAIS.setDescricaoSubCategoria("Revistas e Jornais");
				catTurismoEntretenimentoSubREVISTAJORNAIS.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubREVISTAJORNAIS);
				
				SubCategoria catTurismoEntretenimentoSubROTEIROTURISTICO=new SubCategoria();
				catTurismoEntretenimentoSubROTEIROTURISTICO.setIdSubCategoria(112);
				catTurismoEntretenimentoSubROTEIROTURISTICO.setDescricaoSubCategoria("Roteiros Turísticos");
				catTurismoEntretenimentoSubROTEIROTURISTICO.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubROTEIROTURISTICO);
				
				SubCategoria catTurismoEntretenimentoSubSEGUROVIAGEM=new SubCategoria();
				catTurismoEntretenimentoSubSEGUROVIAGEM.setIdSubCategoria(113);
				catTurismoEntretenimentoSubSEGUROVIAGEM.setDescricaoSubCategoria("Seguro Viagem");
				catTurismoEntretenimentoSubSEGUROVIAGEM.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubSEGUROVIAGEM);
				
				SubCategoria catTurismoEntretenimentoSubSHOWTEATROCINEMA=new SubCategoria();
				catTurismoEntretenimentoSubSHOWTEATROCINEMA.setIdSubCategoria(114);
				catTurismoEntretenimentoSubSHOWTEATROCINEMA.setDescricaoSubCategoria("Shows, teatro e cinema");
				catTurismoEntretenimentoSubSHOWTEATROCINEMA.setIconeSubCategoria(CATEGORIA_TURISMOEENTRETENIMENTO_ICON);
				subCategorias.add(catTurismoEntretenimentoSubSHOWTEATROCINEMA);      	
            	
            	
            	
                break;
        }

        // There is no default case. Ids outside 0-17 match nothing and reach this return with the
        // empty list, the same result as ids 0 and 6.
        return subCategorias;
    }
	
	 /**
	  * Maps a category id to its list icon drawable through a switch. It is public, so code can
	  * get an icon without building a whole Categoria. Example: 13 returns
	  * CATEGORIA_SAUDEEBELEZA_ICON, while -1 or 18 return 0.
	  */
	 public static int getCategoriaIcon(int categoriaId) {
	// Left without an initial value. Java's definite-assignment rule is met because every case,
	// including default, assigns it before the return.
	int icon;
        switch (categoriaId) {	
            case 0:
            	icon=CATEGORIA_TODOS_ICON;
            	break;
            case 1:
            	icon=CATEGORIA_ANIMAIS_ICON;
            	break;
            case 2:
            	icon=CATEGORIA_AUTOMOVEIS_ICON;
            	break;
            case 3:
            	icon=CATEGORIA_CASA_ICON;
            	break;
            case 4:
            	icon=CATEGORIA_COMEREBEBER_ICON;
            	break;
            case 5:
            	icon=CATEGORIA_CONSTRUTORASIMOBILIARIAS_ICON;
            	break;
            case 6:
            	icon=CATEGORIA_DOACOES_ICON;
            	break;
            case 7:
            	icon=CATEGORIA_ECOMMERCE_ICON;
            	break;
            case 8:
            	icon=CATEGORIA_EDUCACAO_ICON;
            	break;
            case 9:
            	icon=CATEGORIA_ESPORTES_ICON;
            	break;
            case 10:
            	icon=CATEGORIA_INSTITUICOESFINANCEIRAS_ICON;
            	break;
            case 11:
            	icon=CATEGORIA_MODAEACESSORIOS_ICON;
            	break;  
            case 12:
            	icon=CATEGORIA_PRESENTES_ICON;
            	break;
            case 13:
            	icon=CATEGORIA_SAUDEEBELEZA_ICON;
            	break;
            case 14:
            	icon=CATEGORIA_SUPERMERCADOS_ICON;
            	break;
            case 15:
            	icon=CATEGORIA_TELEFONETV_ICON;
            	break;
            case 16:
            	icon=CATEGORIA_TRANSPORTE_ICON;
            	break;
            case 17:
            	icon=CATEGORIA_TURISMOEENTRETENIMENTO_ICON;
            	break;
				

				// Unknown ids yield 0 instead of a drawable id. Android resource ids are never 0,
				// so callers can test for 0 to detect an id outside 0-17.
				default:
					icon=0;
					break;
		}
		return icon;
	}
	 
	 /**
	  * Same mapping as getCategoriaIcon but reads the _MAP_ICON constants. Because every _MAP_ICON
	  * currently equals its _ICON, both methods return the same value for every id. Example: 4
	  * gives the ic_categoria_comer drawable from both.
	  */
	 public static int getCategoriaMapIcon(int categoriaId) {
			int icon;
	        switch (categoriaId) {
	            case 0:
	            	icon=CATEGORIA_TODOS_MAP_ICON;
	            	break;
	            case 1:
	            	icon=CATEGORIA_ANIMAIS_MAP_ICON;
	            	break;
	            case 2:
	            	icon=CATEGORIA_AUTOMOVEIS_MAP_ICON;
	            	break;
	            case 3:
	            	icon=CATEGORIA_CASA_MAP_ICON;
	            	break;
	            case 4:
	            	icon=CATEGORIA_COMEREBEBER_MAP_ICON;
	            	break;
	            case 5:
	            	icon=CATEGORIA_CONSTRUTORASIMOBILIARIAS_MAP_ICON;
	            	break;
	            case 6:
	            	icon=CATEGORIA_DOACOES_MAP_ICON;
	            	break;
	            case 7:
	            	icon=CATEGORIA_ECOMMERCE_MAP_ICON;
	            	break;
	            case 8:
	            	icon=CATEGORIA_EDUCACAO_MAP_ICON;
	            	break;
	            case 9:
	            	icon=CATEGORIA_ESPORTES_MAP_ICON;
	            	break;
	            case 10:
	            	icon=CATEGORIA_INSTITUICOESFINANCEIRAS_MAP_ICON;
	            	break;
	            case 11:
	            	icon=CATEGORIA_MODAEACESSORIOS_MAP_ICON;
	            	break;  
	            case 12:
	            	icon=CATEGORIA_PRESENTES_MAP_ICON;
	            	break;
	            case 13:
	            	icon=CATEGORIA_SAUDEEBELEZA_MAP_ICON;
	            	break;
	            case 14:
	            	icon=CATEGORIA_SUPERMERCADOS_MAP_ICON;
	            	break;
	            case 15:
	            	icon=CATEGORIA_TELEFONETV_MAP_ICON;
	            	break;
	            case 16:
	            	icon=CATEGORIA_TRANSPORTE_MAP_ICON;
	            	break;
	            case 17:
	            	icon=CATEGORIA_TURISMOEENTRETENIMENTO_MAP_ICON;
	            	break;
					

					// Ids outside 0-17 return 0, matching getCategoriaIcon, so either method's
					// result can be checked against 0 the same way.
					default:
						icon=0;
						break;
			}
			return icon;
		}
	 
	 
	/**
	 * Takes a category id but never reads it. Every id, valid or not, returns the map_marker
	 * drawable, and createCategoria stores that as each Categoria's filter icon. Per-category
	 * filter images would need a switch like the two lookups above.
	 */
	public static int getCategoriaFilterImage(int categoriaId) {
		
		
		return R.drawable.map_marker;
	}

	
	
	
}
