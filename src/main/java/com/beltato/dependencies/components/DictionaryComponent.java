/*
 * Dagger component that builds the dictionary repositories from the application and dictionary
 * modules. Each is created from the application Context. Both the component and every
 * DictionaryModule provider are @Singleton, so each getter returns the same instance for the life
 * of one component object.
 */
package com.beltato.dependencies.components;

import com.beltato.dependencies.modules.dictionary.DictionaryModule;
import com.beltato.dependencies.modules.system.ApplicationModule;
import com.beltato.models.repositories.dictionary.CoreDictionaryRepository;
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaDatabase;
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaNetwork;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, DictionaryModule.class})
public interface DictionaryComponent {
  // The repository getters return the same scoped instances a DictionaryModule provider made on
  // first request.
  DictionaryRepositoryViaDatabase getDictionaryRepositoryViaDatabase();

  DictionaryRepositoryViaNetwork getDictionaryRepositoryViaNetwork();

  CoreDictionaryRepository getCoreDictionaryRepository();
}
