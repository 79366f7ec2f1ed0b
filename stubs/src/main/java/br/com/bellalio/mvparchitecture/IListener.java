// Stand-in for the bellalio mvparchitecture library: only the members this app calls.
package br.com.bellalio.mvparchitecture;

public interface IListener {
    void handle();
}
