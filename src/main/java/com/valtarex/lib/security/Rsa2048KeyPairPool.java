/*
 * Pre-generates 2048-bit key pairs on a low-priority daemon thread and hands them out in FIFO
 * order through takeKeyPairFrom. The producer adds pairs until the list holds getPoolSize() of
 * them and then waits. Each take wakes it with notify, and each add wakes waiting takers with
 * notifyAll. Unlike the 1024-bit pool, no method here lets callers return pairs.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

class Rsa2048KeyPairPool implements Runnable {
	private LinkedList keyPairs = new LinkedList();

	private static final String[] strings = { decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")) };

	Rsa2048KeyPairPool() {
		super();
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	private KeyPair takeKeyPair() {
		boolean b = PKIHelper.toggleFlag;
		KeyPair keyPair = null;

		synchronized (keyPairs) {
			while (keyPairs.size() == 0) {
				try {
					keyPairs.wait();
				}
				catch (InterruptedException e) {
					if (b) {
						break;
					}
				}
			}
			keyPair = (KeyPair) keyPairs.removeFirst();
			keyPairs.notify();
		}

		return keyPair;
	}

	private void addKeyPair(KeyPair keyPair) {
		synchronized (keyPairs) {
			keyPairs.addLast(keyPair);
			keyPairs.notifyAll();
		}
	}

	public void run() {
		boolean b = PKIHelper.toggleFlag;
		KeyPairGenerator kpg = null;

		try {
			// If the generator's algorithm is unavailable, the error is logged and the thread
			// ends, so no pairs are produced.
			kpg = KeyPairGenerator.getInstance(strings[1]);
		}
		catch (NoSuchAlgorithmException e) {
			Trace.logError(strings[0], strings[2], e);
			return;
		}

		kpg.initialize(2048, PKIHelper.getRandom());

		while (true) {
			KeyPair keyPair = null;

			try {
				keyPair = kpg.generateKeyPair();
			}
			catch (Exception e) {
				throw new IllegalArgumentException(e.getMessage());
			}

			synchronized (keyPairs) {
				// This is a loop rather than a single wait because a wakeup does not guarantee
				// room in the list.
				while (keyPairs.size() >= PKIHelper.getPoolSize()) {
					try {
						keyPairs.wait();
					}
					catch (InterruptedException e) {
						if (b) {
							break;
						}
					}
				}

				addKeyPair(keyPair);
			}
		}
	}

	static KeyPair takeKeyPairFrom(Rsa2048KeyPairPool pool) {
		return pool.takeKeyPair();
	}

	private static char[] decryptChars(String encryptedString) {
		char[] chars = encryptedString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 68;
		return chars;
	}

	private static String decryptString(char[] chars) {
		char key[] = new char[5];
		key[0] = 25;
		key[1] = 16;
		key[2] = 13;
		key[3] = 34;
		key[4] = 68;
		for (int i = 0, il = chars.length; i < il; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

}
