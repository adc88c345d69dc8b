# Analysis module of Chinese domains; createDomain copies it to usr<nnn>.mod.
