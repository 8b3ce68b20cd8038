/*
 * Controls the loading view: fragments call startLoading before a request and hideLoading once its
 * list is shown.
 */
package br.com.fenbedex.participante.Vouchers.Interfaces;

/**
 * The loading view of MeusResgastesActivity, shown while a tab's list is fetched.
 */
public interface LoadingMeusResgastesListener {
    void hideLoading();

    void startLoading();

    void startLoading(int resourceContent);

    void removeLoading();
}
