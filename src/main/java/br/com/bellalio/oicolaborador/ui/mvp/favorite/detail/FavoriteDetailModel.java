/*
 * Holds the favorite being edited, or null for a new one. It runs the create, update and delete
 * requests and the per-field checks, and reports every outcome by firing a ListenerTypes event
 * that the presenter subscribes to. Each request method first checks connectivity and fires ERROR
 * when offline. Otherwise it enqueues an asynchronous call that fires a success event with the
 * server MessageVO, or a failure event carrying the error message or null. A 401 response goes to
 * HttpResponseUtil.processError and fires no event. Validators fire their field's event with an
 * error text, or with null to clear the error.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite.detail;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.utils.ValidationUtil;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteDetailModel extends AbstractEventer {

	/**
	 * Final, so the model's favorite never changes. Save and edit work on the object passed to
	 * them instead.
	 */
	private final FavoriteVO favoriteVO;

	public FavoriteDetailModel(FavoriteVO favoriteVO) {
		this.favoriteVO = favoriteVO;
	}

	public enum ListenerTypes {
		SAVE_FAVORITE_SUCCESS,
		SAVE_FAVORITE_FAILURE,
		FAVORITE_UPDATE_SUCCESS,
		FAVORITE_UPDATE_FAILURE,
		DELETE_FAVORITE_SUCCESS,
		DELETE_FAVORITE_FAILURE,
		FAVORITE_NAME_FIELD_NOT_VALID,
		FAVORITE_DOCUMENT_FIELD_NOT_VALID,
		FAVORITE_PHONE_FIELD_NOT_VALID,
		FAVORITE_EMAIL_FIELD_NOT_VALID,
		FAVORITE_FORM_IS_VALID,
		FAVORITE_FORM_NOT_VALID,
		ERROR
	}

	public FavoriteVO getFavoriteVO() {
		return favoriteVO;
	}

	public void saveFavorite(final Context context, FavoriteVO favoriteVO) {
		if (Util.isOnline(context)) {
			// The current user's id is written onto the caller's object before posting, so that
			// object is changed in place.
			favoriteVO.oiId = Integer.valueOf(ProfileUtils.getCurrentUserId(context));
			Service.getApi().postFavorite(favoriteVO).enqueue(new DefaultCallback<MessageVO>() {

				@Override
				public void onSuccess(MessageVO value) {
					fireListenerWithValue(ListenerTypes.SAVE_FAVORITE_SUCCESS, value);
				}

				@Override
				public void onError(int statusError, MessageVO errorMessageVO) {
					// An unauthorized response is left to the shared handler, and no listener of
					// this model is notified.
					if (statusError == HttpURLConnection.HTTP_UNAUTHORIZED) {
						HttpResponseUtil.processError(context, statusError, errorMessageVO);
					} else {
						fireListenerWithValue(ListenerTypes.SAVE_FAVORITE_FAILURE, errorMessageVO);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					// A null value marks a transport failure, as opposed to an HTTP error that
					// carries a server message. The presenter shows a generic error for null.
					fireListenerWithValue(ListenerTypes.SAVE_FAVORITE_FAILURE, null);
				}
			});
		} else {
			fireListener(ListenerTypes.ERROR);
		}
	}

	public void editFavorite(final Context context, FavoriteVO favoriteVO) {
		if (Util.isOnline(context)) {
			// Unlike saveFavorite, this sends the object as it is, without setting oiId.
			Service.getApi().putFavorite(favoriteVO).enqueue(new DefaultCallback<MessageVO>() {

						@Override
						public void onSuccess(MessageVO value) {
							fireListenerWithValue(ListenerTypes.FAVORITE_UPDATE_SUCCESS, value);
						}

						@Override
						public void onError(int statusError, MessageVO errorMessageVO) {
							if (statusError == HttpURLConnection.HTTP_UNAUTHORIZED) {
								HttpResponseUtil.processError(context, statusError, errorMessageVO);
							} else {
								fireListenerWithValue(ListenerTypes.FAVORITE_UPDATE_FAILURE, errorMessageVO);
							}
						}

						@Override
						public void onFailure(Throwable t) {
							fireListenerWithValue(ListenerTypes.FAVORITE_UPDATE_FAILURE, null);
						}
					});
		} else {
			fireListener(ListenerTypes.ERROR);
		}
	}

	public void deleteFavorite(final Context context, FavoriteVO favoriteVO) {
		if (Util.isOnline(context)) {
			// The favorite is identified by the current user's id plus favoriteVO.id, so
			// favoriteVO must be non-null.
			Service.getApi().deleteFavorite(ProfileUtils.getCurrentUserId(context), favoriteVO.id).enqueue(new DefaultCallback<MessageVO>() {

				@Override
				public void onSuccess(MessageVO value) {
					fireListenerWithValue(ListenerTypes.DELETE_FAVORITE_SUCCESS, value);
				}

				@Override
				public void onError(int statusError, MessageVO errorMessageVO) {
					if (statusError == HttpURLConnection.HTTP_UNAUTHORIZED) {
						HttpResponseUtil.processError(context, statusError, errorMessageVO);
					} else {
						fireListenerWithValue(ListenerTypes.DELETE_FAVORITE_FAILURE, errorMessageVO);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					fireListenerWithValue(ListenerTypes.DELETE_FAVORITE_FAILURE, null);
				}
			});
		} else {
			fireListener(ListenerTypes.ERROR);
		}
	}

	/**
	 * Empty and valid names both fire null, so only a one-character name shows the message. For
	 * example, "" gives null, "A" gives the message and "Al" gives null.
	 */
	public void validateNameField(String value) {
		if (TextUtils.isEmpty(value)) {
			fireListenerWithValue(ListenerTypes.FAVORITE_NAME_FIELD_NOT_VALID, null);
		} else if (value.length() < 2) {
			fireListenerWithValue(ListenerTypes.FAVORITE_NAME_FIELD_NOT_VALID, "Preencha no m\u00ednimo 2 caracteres no campo nome de contato/empresa.");
		} else {
			fireListenerWithValue(ListenerTypes.FAVORITE_NAME_FIELD_NOT_VALID, null);
		}
	}

	/**
	 * Only the types "CPF" and "CNPJ" are checked. A valid document, or any other type, fires null,
	 * which clears the error.
	 */
	public void validateDocumentField(String value, String type) {
		// An empty value clears the error before the type is even looked at.
		if (TextUtils.isEmpty(value)) {
			fireListenerWithValue(ListenerTypes.FAVORITE_DOCUMENT_FIELD_NOT_VALID, null);
		} else if (type.contentEquals("CPF") && !ValidationUtil.isCPF(value)) {
			fireListenerWithValue(ListenerTypes.FAVORITE_DOCUMENT_FIELD_NOT_VALID, "Preencha corretamente o seu documento.");
		} else if (type.contentEquals("CNPJ") && !ValidationUtil.isCNPJ(value)) {
			fireListenerWithValue(ListenerTypes.FAVORITE_DOCUMENT_FIELD_NOT_VALID, "Preencha corretamente o seu documento.");
		} else {
			fireListenerWithValue(ListenerTypes.FAVORITE_DOCUMENT_FIELD_NOT_VALID, null);
		}
	}

	/**
	 * The checks run in order: length first, then a leading zero. So "0219999" (7 characters) gets
	 * the length message, "021999999" gets the area-code message, and "21999999" passes.
	 */
	public void validatePhoneField(String value) {
		if (TextUtils.isEmpty(value)) {
			fireListenerWithValue(ListenerTypes.FAVORITE_PHONE_FIELD_NOT_VALID, null);
		} else if (value.length() < 8) {
			fireListenerWithValue(ListenerTypes.FAVORITE_PHONE_FIELD_NOT_VALID, "O telefone informado n\u00e3o \u00e9 v\u00e1lido.");
		} else if (value.startsWith("0")) {
			fireListenerWithValue(ListenerTypes.FAVORITE_PHONE_FIELD_NOT_VALID, "Informe o telefone incluindo o DDD, sem o d\u00edgito 0.");
		} else {
			fireListenerWithValue(ListenerTypes.FAVORITE_PHONE_FIELD_NOT_VALID, null);
		}
	}

	public void validateEmailField(String value) {
		Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(value);
		// The e-mail is optional, so an empty one shows no error.
		if (!TextUtils.isEmpty(value) && !matcher.matches()) {
				fireListenerWithValue(ListenerTypes.FAVORITE_EMAIL_FIELD_NOT_VALID, "O e-mail informado n\u00e3o \u00e9 v\u00e1lido.");
			} else {
				fireListenerWithValue(ListenerTypes.FAVORITE_EMAIL_FIELD_NOT_VALID, null);
			}
	}

	/**
	 * This is a fixed text, shown by the presenter when save is pressed on an invalid form.
	 */
	public String getValidationErrorMessage() {
		return "Preencha os campos corretamente.";
	}

}
