package com.datech.crypto.adv;

/** Stand-in for the crypto vendor's Symmetric type, which the project only declares. */
public class Symmetric {
}
