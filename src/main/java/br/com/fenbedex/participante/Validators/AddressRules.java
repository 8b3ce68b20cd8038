/*
 * Builds one instance of each address-field validator, in the order city, neighborhood, number,
 * street, UF, for callers to run in turn.
 */
package br.com.fenbedex.participante.Validators;

import br.com.fenbedex.participante.Validators.Interfaces.AddressValidator;

import java.util.ArrayList;
import java.util.List;

public class AddressRules {

    private List<AddressValidator> rulesList;

    public AddressRules() {
        this.rulesList = new ArrayList<>();
        this.rulesList.add(new CityValidator());
        this.rulesList.add(new NeighborhoodValidator());
        this.rulesList.add(new NumberValidator());
        this.rulesList.add(new StreetValidator());
        this.rulesList.add(new UFValidator());
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<AddressValidator> getRulesList() {
        return rulesList;
    }
}
