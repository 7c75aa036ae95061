package elvolio.jaf.common;

import java.util.HashMap;

///////////////////////////////////// HashMap Cahce //////////////////////////////////////////////////////////
//***** 사용법 : HashMap hm = new CHashMap(5);
//***** 		  hm.put("key","value");
//*****		  hm.get("key");
///////////////////////////////////// HashMap Cahce //////////////////////////////////////////////////////////
public class CHashMap extends HashMap {
	private HashMap hashmap;
	private int size = 0, cacheSize;
	// 크기만큼 지정된 캐쉬또는 HashMap 을 생성한다.
	public CHashMap(int size) {
		// With CHashMap(3), keys are recorded in slots 0 to 2, and the fourth put overwrites slot
		// 0. Map entries themselves are never removed.
		super(size-1);
		cacheSize = size - 1;
		hashmap = new HashMap(cacheSize);
	}
	// 캐쉬또는 HashMap 에 Object를 추가하고 키를 순번별로 기록한다.
	public Object put(Object key, Object value) {
		if(size > cacheSize) size = 0;
		hashmap.put(new Integer(size++), key);
		return super.put(key, value);
	}

	public int getHashMapSize(){
		// Returns the size passed to the constructor.
		return cacheSize+1;
	}

	// 기록된 키 순서대로 HashMap 의 값을 조회한다.
	public void _viewConsol() {
		Integer intg = null;
		Object obj = null;
		for(int i=0; i<hashmap.size(); i++) {
			intg = new Integer(i);
			obj = hashmap.get(intg);
			obj = super.get(obj);
		}
	}
}
