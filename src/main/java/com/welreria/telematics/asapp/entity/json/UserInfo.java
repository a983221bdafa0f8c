/*
 * Carries the user fields returned by login or registration on top of BaseInfo's errorMessage.
 * Every field is a string, the expiry and the binding flag included; only password and bindingCar
 * can be changed after the object is filled, through their setters.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 登录、注册返回的用户信息
 */
public class UserInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String userId;

	private String userName;

	private String password;

	private String token;

	/** token的有效期 */
	private String tokenExpiration;

	/** "true"或"1"表示已绑定车辆 */
	private String bindingCar;

	public String getBindingCar() {
		return bindingCar;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public String getTokenExpiration() {
		return tokenExpiration;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setBindingCar(String bindingCar) {
		this.bindingCar = bindingCar;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
