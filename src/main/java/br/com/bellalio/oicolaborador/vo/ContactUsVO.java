package br.com.bellalio.oicolaborador.vo;

/**
 * Body of POST 1/contactUs.
 */
public class ContactUsVO {

    private Long userId;
    private String type;
    private String title;
    private String message;

    public ContactUsVO(Long userId, String type, String title, String message) {
        this.userId = userId;
        this.type = type;
        this.title = title;
        this.message = message;
    }
}
