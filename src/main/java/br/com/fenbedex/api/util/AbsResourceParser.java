/*
 * Runs each executarServico call on its own new thread through FenbedexHttpClient.post, wraps the
 * outcome in a Runnable, and posts it to the main looper. Every handler callback and abstract hook
 * therefore runs on the main thread. Subclasses decide what happens on 401 and on connection loss,
 * while the handler receives parsed JSON or the error. A generation number captured at the start
 * ties each call to FenbedexHttpClient.cancelRequests.
 */
package br.com.fenbedex.api.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Executa um servico da API fora da thread principal e entrega o resultado nela. Uma resposta com
 * erro de negocio (codigo, mensagem) e uma resposta: vai para onSuccess. HTTP 401 chama
 * onUnauthorizedFailure; uma falha de conexao chama onConnectionFailure e handler.onFailure.
 */
public abstract class AbsResourceParser {

    public interface ResourceParserHandler {
        void onSuccess(Object json);

        void onFailure(Throwable erro);
    }

    protected abstract void onUnauthorizedFailure(Context context);

    protected abstract void onConnectionFailure(Context context);

    public void executarServico(final FenbedexHttpClient.CONNECTION_TYPE connType, final String serviceName, final String params, final Context context, final ResourceParserHandler handler) {
        // Read on the calling thread before the worker starts, so any cancelRequests issued after
        // executarServico returns drops this result.
        final int geracao = FenbedexHttpClient.getGeracao();
        final Handler principal = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable entrega;
                try {
                    FenbedexHttpClient.Resposta resposta = FenbedexHttpClient.post(connType, serviceName, params);
                    // A 401 goes only to onUnauthorizedFailure; the handler gets neither onSuccess
                    // nor onFailure.
                    if (resposta.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        entrega = new Runnable() {
                            @Override
                            public void run() {
                                onUnauthorizedFailure(context);
                            }
                        };
                    } else {
                        // Any other status, including other 4xx and 5xx codes, is parsed as JSON;
                        // an empty or non-JSON body, such as the "" post returns when there is no
                        // error stream, throws JSONException and reaches handler.onFailure through
                        // the generic catch.
                        final JSONObject json = new JSONObject(resposta.corpo);
                        entrega = new Runnable() {
                            @Override
                            public void run() {
                                handler.onSuccess(json);
                            }
                        };
                    }
                } catch (final IOException e) {
                    entrega = new Runnable() {
                        @Override
                        public void run() {
                            // The connection hook runs before the handler's failure callback.
                            onConnectionFailure(context);
                            handler.onFailure(e);
                        }
                    };
                } catch (final Exception e) {
                    entrega = new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e);
                        }
                    };
                }
                // A final copy is needed for the anonymous Runnable to capture; entrega is
                // assigned in every branch above.
                final Runnable r = entrega;
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        // cancelRequests() depois do inicio da chamada descarta a resposta.
                        if (geracao == FenbedexHttpClient.getGeracao()) r.run();
                    }
                });
            }
        }, "FenbedexHttpClient " + serviceName).start();
    }
}
