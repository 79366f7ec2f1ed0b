/*
 * A title, text and button label, together with a source field, that Gson maps from JSON through
 * the SerializedName keys. parseMessage turns a JSON string into an instance with the shared Gson
 * and returns null on malformed input. The nested Url subclass adds a url field and can be built
 * from an existing message by copying its four base fields.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Mensagem com titulo, texto e botao
 */
public class MessageVO implements Serializable {

    /**
     * Fixed serial id for Java serialization of messages.
     */
    private final static long serialVersionUID = 4828312725831352624L;

    @SerializedName("buttonText")
    String buttonText;

    @SerializedName("title")
    String title;

    @SerializedName("text")
    String text;

    @SerializedName("messageSource")
    String messageSource;

    public MessageVO() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }


    /**
     * Faz o parse do json de uma mensagem; retorna null se o json for invalido
     */
    public static MessageVO parseMessage(String json) {
        try {
            // Only JsonSyntaxException is turned into null; other exceptions from Gson reach the
            // caller.
            return Service.getGson().fromJson(json, MessageVO.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Mensagem que possui um url
     * esta logo possui mais um campo {url}
     */
    public static class Url extends MessageVO {

        /**
         * The URL is mapped from the "url" key when Gson parses straight into this subclass.
         */
        @SerializedName("url")
        private String url;

        public Url() {
            super();
        }

        /**
         * Copies the four base fields from the given message, which must be non-null; url stays
         * null until setUrl is called.
         */
        public Url(MessageVO message) {
            super.text = message.text;
            super.title = message.title;
            super.buttonText = message.buttonText;
            super.messageSource = message.messageSource;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
