/*
 * Caches one OSSClient per YunStoreHost in a static map and lazily creates one shared
 * AliYunStoreImpl. Service code asks for a client on every operation: the first request for a host
 * builds it with ConfigYunStore's default ClientConfiguration, and later requests reuse it.
 */
package cn.com.ralvazo.utility.net.yun.store;

import cn.com.ralvazo.utility.net.yun.store.config.ConfigYunStore;
import cn.com.ralvazo.utility.net.yun.store.impl.service.AliYunStoreImpl;

import com.aliyun.openservices.ClientConfiguration;
import com.aliyun.openservices.oss.OSSClient;

import java.util.HashMap;
import java.util.Map;

public class YunStoreBeans {

	private static Map<YunStoreHost, OSSClient> aliYunStoreClient = new HashMap<YunStoreHost, OSSClient>();

	public static OSSClient getAliYunStoreClient(YunStoreHost host) {
		return getAliYunStoreClient(host, ConfigYunStore.ALI_YUN_STORE_DEF_CONFIG);
	}

	/**
	 * The host is the HashMap key, so a client is reused only for hosts that are equal by
	 * YunStoreHost's equals and hashCode.
	 */
	private static OSSClient getAliYunStoreClient(YunStoreHost host, ClientConfiguration config) {
		if (aliYunStoreClient.containsKey(host)) {
			return aliYunStoreClient.get(host);
		}

		OSSClient client = new OSSClient(host.getOssEndpoint() ,
				host.getAccessId(), host.getAccessKey(), config);
		aliYunStoreClient.put(host, client);
		return aliYunStoreClient.get(host);
	}

	private static AliYunStoreImpl aliYunStore = null;

	public static AliYunStoreImpl aliYunStore() {
		if (aliYunStore == null) {
			aliYunStore = new AliYunStoreImpl();
		}
		return aliYunStore;
	}

}
