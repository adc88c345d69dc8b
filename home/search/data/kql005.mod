# Analysis module of Korean domains; createDomain copies it to usr<nnn>.mod.
