# Analysis module of Japanese domains; createDomain copies it to usr<nnn>.mod.
